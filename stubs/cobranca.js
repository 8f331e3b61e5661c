// Stand-in do serviço externo de cobrança que gera os links curtos de faturas e pedidos
// (não disponível aqui). Responde com um short_url feito do id recebido, ou 400 sem o id.
// Uso: node stubs/cobranca.js [porta]   (padrão 3001); no serviço, -Ddataceres.url=http://localhost:3001/backend
const http = require('http');

const porta = Number(process.argv[2]) || 3001;
const rotas = {
  '/backend/app/v1/finance/generate-url': ['faturaId', 'fatura'],
  '/backend/app/v1/order/generate-url': ['pedidoId', 'pedido'],
};

http.createServer((req, res) => {
  let corpo = '';
  req.on('data', (d) => (corpo += d));
  req.on('end', () => {
    const rota = req.method === 'POST' && rotas[req.url];
    let [codigo, resposta] = [404, { erro: 'rota desconhecida' }];
    if (rota) {
      let id;
      try { id = JSON.parse(corpo)[rota[0]]; } catch (e) {}
      [codigo, resposta] = id ? [200, { short_url: `http://localhost:${porta}/${rota[1]}/${encodeURIComponent(id)}` }]
                              : [400, { erro: rota[0] + ' é obrigatório' }];
    }
    res.writeHead(codigo, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(resposta));
  });
}).listen(porta);
