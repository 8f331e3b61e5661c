// Stand-in do gateway Node.js do WhatsApp e do telefone que lê o QR code (não disponíveis aqui).
// Guarda as sessões em memória por número e fala o protocolo de allafen.node.NodeInterface:
// POST /start, /qrcode, /status, /stop, /forceremove {"numero"} e /send {"numero","para","texto"}.
// POST /ler-qrcode {"qrcode"} faz o papel do telefone lendo o QR code e conecta a sessão.
// Uso: node stubs/gateway-whatsapp.js [porta]   (padrão 3000)
const http = require('http');
const crypto = require('crypto');

const sessoes = new Map();

const rotas = {
  start: (c) => {
    if (!sessoes.has(c.numero)) {
      const codigo = crypto.randomBytes(12).toString('hex');
      sessoes.set(c.numero, { conectado: false, qrcode: Buffer.from(codigo).toString('base64') });
    }
    return [200, { ok: true }];
  },
  qrcode: (c) => sessoes.has(c.numero) ? [200, { qrcode: sessoes.get(c.numero).qrcode }] : [404, { erro: 'sessão não encontrada' }],
  status: (c) => [200, { conectado: sessoes.has(c.numero) && sessoes.get(c.numero).conectado }],
  stop: (c) => {
    if (!sessoes.has(c.numero)) return [200, { ok: false }];
    sessoes.get(c.numero).conectado = false;
    return [200, { ok: true }];
  },
  forceremove: (c) => [200, { ok: sessoes.delete(c.numero) }],
  send: (c) => {
    if (!(sessoes.has(c.numero) && sessoes.get(c.numero).conectado)) return [409, { erro: 'sessão ' + c.numero + ' não conectada' }];
    console.log(`mensagem de ${c.numero} para ${c.para}: ${c.texto}`);
    return [200, { ok: true }];
  },
  'ler-qrcode': (c) => {
    const numero = [...sessoes.keys()].find((n) => sessoes.get(n).qrcode === c.qrcode);
    if (!numero) return [404, { erro: 'QR code desconhecido' }];
    sessoes.get(numero).conectado = true;
    return [200, { ok: true, numero }];
  },
};

http.createServer((req, res) => {
  let corpo = '';
  req.on('data', (d) => (corpo += d));
  req.on('end', () => {
    const rota = rotas[req.url.slice(1)];
    let [codigo, resposta] = [404, { erro: 'rota desconhecida' }];
    try {
      if (req.method === 'POST' && rota) [codigo, resposta] = rota(JSON.parse(corpo || '{}'));
    } catch (e) {
      [codigo, resposta] = [400, { erro: e.message }];
    }
    res.writeHead(codigo, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(resposta));
  });
}).listen(Number(process.argv[2]) || 3000);
