package allafen.endpoints;

import allafen.node.NodeInterface;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.bot.Bot_config;
import ceresonemodel.bot.MensagemBot;
import ceresonemodel.bot.Protocolo;
import ceresonemodel.bot.Setor_bot;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_BOT;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.Cripto;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BotIA {

    private static final String IP = System.getProperty("ceres.ip", "203.0.113.10");
    
    private static final DAO_CERES dao_ceres = new DAO_CERES(IP);

    private static final Map<Long, Bot_config> configCache = new ConcurrentHashMap<>();
    
    private static final int numero_tentativas_laudos = 3;

    public static final String PATH_QRCODE_VALIDADOR= "http://validador.example/validador";

    public static void processarMensagemRecebida(MensagemBot mensagem) {
        //config obtida pelo id do objeto mensagem.bot_config
        try {
            System.out.println("🤖 [IA] Pensando sobre a mensagem recebida: " + mensagem.getText());
            DAO_CERES_BOT dao_bot = new DAO_CERES_BOT();
            Protocolo protocolo = Protocolo.carregaProtocolo(mensagem.getProtocolo(), dao_bot);
            Bot_config config = getConfig(mensagem.getBot_config(), dao_bot);
            String msg_recebida = mensagem.getText();
            boolean segunda_via_ativa = protocolo.getTentativas_segunda_via()<numero_tentativas_laudos;
            if (protocolo.getResponsavel().equals("BOT"))//VERIFICA SE É O BOT QUEM VAI TRATAR
            { //caso a resposta seja de outro usuario a msg deve ser ignorad
                //verifica o tipo do fluxo de atendimento
                if(protocolo.getFluxo().equals(Protocolo.FLUXO_INICIAL))
                {
                    //como é o menu inicial vamos ver se a pessoa selecionou alguma das opções ou vai mandar tudo de novo
                    //tenta ler o texto da mensagem recebida 
                    boolean menu_inicial = true;//a principio true
                    Setor_bot opcao_selecionada = null;
                    if(msg_recebida!=null)
                        if(!msg_recebida.trim().isEmpty()){
                            //verifica se tem alguma número equivalente a uma opcao
                            if(msg_recebida.trim().matches("\\d{1,9}"))//verifica se a mensagem recebida é um número (que cabe em int)
                            {
                                int opcao = Integer.parseInt(msg_recebida.trim());
                                for(Setor_bot sb:config.getOpcoes())
                                    if(sb.getNumero()==opcao){
                                        opcao_selecionada = sb;
                                        menu_inicial = false;
                                        break;
                                    }  
                                //caso opcao_selecionada é null redireciona para o menu inicial
                                //verifica se a opcao selecionada é segunda via do laudo por estar vindo do menu enviado a primeira vez e depois a pessoa 
                                //e a segunda via estiver desativada
                                if(!segunda_via_ativa && opcao_selecionada!=null && opcao_selecionada.getTipo().equals("Segunda via laudo"))
                                    opcao_selecionada = null;
                            }
                            else//chama o menu inicial
                                menu_inicial = true;
                        }    
                    if(menu_inicial){
                        //envia mensagem do fluxo inicial para o cliente
                            envia_mensagem_inicial(config, mensagem, protocolo);
                    }
                    else if(opcao_selecionada!=null){
                        //verifica se a opcao é tipo setor
                        if(opcao_selecionada.getTipo().equalsIgnoreCase("Setor")){
                            //verifica se está dentro do horario de atendimento
                            String resultado = verificarDisponibilidadeAtendimento(config);
                            if(!resultado.equals("OK")){
                                //fora do horario de atendimento
                                protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                                MensagemBot resposta = criaResposta(mensagem, resultado,"BOT",config);//envia mensagem
                                NodeInterface.sendMessage(resposta);
                                //envia mensagem do fluxo inicial para o cliente
                                envia_mensagem_inicial(config, mensagem, protocolo);
                            }
                            else{ //dentro do horario de atendimento
                                protocolo.setResponsavel("*"+opcao_selecionada.getNome()+":"+opcao_selecionada.getView_usuarios());
                                protocolo.setFluxo(Protocolo.FLUXO_CHAT_USUARIO);
                                String msg = "Aguarde um momento por favor.";
                                MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                                NodeInterface.sendMessage(resposta);
                            }
                            //atualiza o protocolo
                            dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                        }
                        else if(opcao_selecionada.getTipo().equalsIgnoreCase("Encerrar")){
                            protocolo.setStatus(Protocolo.ENCERRADO_USUARIO);
                            MensagemBot resposta = criaResposta(mensagem, config.getMensagem_encerrado_cliente(),"BOT",config);//envia mensagem
                            NodeInterface.sendMessage(resposta);
                            //atualiza o protocolo
                            dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                        }
                        else if(opcao_selecionada.getTipo().equalsIgnoreCase("Segunda via laudo")){
                            if(protocolo.getIdentificacao()==null || protocolo.getIdentificacao().equals("")){
                                protocolo.setFluxo(Protocolo.FLUXO_AUTENTICANDO_LAUDO);
                                String msg = "Digite sua identificação CPF ou CNPJ (apenas números).";
                                MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                                NodeInterface.sendMessage(resposta);
                                //atualiza o protocolo
                                dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                            }

                        }
                        else if(opcao_selecionada.getTipo().equalsIgnoreCase("Segunda via fatura")){
                                protocolo.setFluxo(Protocolo.FLUXO_SEGUNDAVIA_FATURA);
                                String msg = "Digite sua identificação CPF ou CNPJ (apenas números).";
                                MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                                NodeInterface.sendMessage(resposta);
                                //atualiza o protocolo
                                dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                        }
                    }
                    else
                        //envia mensagem do fluxo inicial para o cliente
                        envia_mensagem_inicial(config, mensagem, protocolo);
                }
                else if(protocolo.getFluxo().equals(Protocolo.FLUXO_AUTENTICANDO_LAUDO)){
                    //verifica o cpf_cnpj no banco do laboratório
                    DAO_LAB dao_lab = config.getCliente_obj().getDao();
                    String cod = formataCPF_CNPJ(msg_recebida);
                    List<Pessoa> pessoas = Arrays.asList(dao_lab.listObject(Pessoa[].class, "view_pessoa?cod1=eq."+cod));
                    String msg ="";
                    boolean inicial = false;
                    if(pessoas!=null && !pessoas.isEmpty())//encontrou a pessoa
                    {
                        protocolo.setIdentificacao(String.valueOf(pessoas.get(0).getId()));
                        protocolo.setTentativas_segunda_via(0);
                        protocolo.setFluxo(Protocolo.FLUXO_SEGUNDAVIA_LAUDO);
                        msg = "Cadastro localizado.\nDigite o número do pedido que deseja consultar (numero/ano).";
                        
                    }
                    else//não encontrou
                    {
                        protocolo.setIdentificacao(null);
                        protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                        protocolo.setTentativas_segunda_via(0);
                        msg="Cadastro não encontrado.";
                        inicial = true;
                    }
                    //envia mensagem de resposta
                    MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                    NodeInterface.sendMessage(resposta);
                    //atualiza o protocolo
                    dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                    //encerra o bot em caso de não encontrado o cliente redireciona para o fluxo inicial
                    if(inicial)//caso o cliente não seja encontrado
                        envia_mensagem_inicial(config, mensagem, protocolo);//inicia o fluxo inicial do bot
                }
                else if(protocolo.getFluxo().equals(Protocolo.FLUXO_SEGUNDAVIA_LAUDO)){
                    Pedido pedido = null;
                    //trata o número do pedido passado exemplo 123/2025
                    if(msg_recebida!=null){
                        DAO_LAB dao_lab = config.getCliente_obj().getDao();
                        List<Pedido> pedidos = Arrays.asList(dao_lab.listObject(Pedido[].class, "view_pedido?view_numero_ano=eq."+msg_recebida.trim()+"&cliente=eq."+protocolo.getIdentificacao()));
                        if(pedidos!=null && !pedidos.isEmpty())//pedido encontrado
                            pedido = pedidos.get(0);
                    }
                    String msg=null;
                    if(pedido==null){
                        //pedido não encontrado tenta denovo até 3 vezes
                        msg="Pedido não encontrado!";
                        protocolo.setTentativas_segunda_via(protocolo.getTentativas_segunda_via()+1);
                        if(protocolo.getTentativas_segunda_via()>=numero_tentativas_laudos){
                            msg+="\nVocê atingiou o limite de tentativas!";
                            protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                            protocolo.setIdentificacao(null);
                        }
                            
                    }
                    else{
                        msg = "Pedido encontrado "+pedido.toString()
                                +"\nPessoa: "+pedido.getView_cliente_nome()
                                +(pedido.getView_fazenda_nome()!=null && !pedido.getView_fazenda_nome().equals("")?
                                    "\nPropriedade: "+pedido.getView_fazenda_nome():"")
                               +(pedido.getView_fazenda_proprietario()!=null && !pedido.getView_fazenda_proprietario().equals("")?
                                       "\nProprietário: "+pedido.getView_fazenda_proprietario():"")  ;
                        protocolo.setTentativas_segunda_via(0);
                        protocolo.setFluxo(Protocolo.FLUXO_INICIAL);//retorna ao fluxo inicial após o pedido ser encontrado
                        protocolo.setIdentificacao(null);
                    }
                    //envia mensagem de resposta
                    MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                    NodeInterface.sendMessage(resposta);
                    //verifica se realmente tem que enviar o menu principal devido ao número de tentativas excedidas
                    if(protocolo.getTentativas_segunda_via()>=numero_tentativas_laudos)
                        envia_mensagem_inicial(config, mensagem, protocolo);//inicia o fluxo inicial do bot
                    if(msg.startsWith("Pedido encontrado") && pedido!=null){
                        //envia os laudos se existirem ou a previsão se não existir
                        String laudos_msg = getOpcoesLaudo(config, pedido);
                        MensagemBot resp_laudos = criaResposta(mensagem, laudos_msg,"BOT",config);//envia mensagem sobre laudos do pedido
                        NodeInterface.sendMessage(resp_laudos);
                    }
                    //atualiza o protocolo
                    dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                }
                else if(protocolo.getFluxo().equals(Protocolo.FLUXO_SEGUNDAVIA_FATURA)){
                    //verifica se tem alguma fatura em aberto
                    //verifica o cpf_cnpj no banco do laboratório
                    DAO_LAB dao_lab = config.getCliente_obj().getDao();
                    String cod = formataCPF_CNPJ(msg_recebida);
                    List<Pessoa> pessoas = Arrays.asList(dao_lab.listObject(Pessoa[].class, "view_pessoa?cod1=eq."+cod));
                    String msg ="";
                    boolean inicial = false;
                    if(pessoas!=null && !pessoas.isEmpty())//encontrou a pessoa
                    {
                        Pessoa pessoa = pessoas.get(0);
                        //verifica se tem faturas
                        List<Fatura> faturas = Arrays.asList(dao_lab.listObject(Fatura[].class, "view_fatura?cobranca=eq."+pessoa.getId()+"&saldodevedor=gt.0&dataceres_id=not.is.null&order=data"));
                        if(faturas!=null && !faturas.isEmpty()){
                            for(Fatura fatura:faturas){
                                protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                                msg=getFaturas(config, faturas);
                                inicial = false;//após emitir a fatura volta ao fluxo inicial
                            }
                        }
                        else{
                            //não teve faturas em aberto
                            protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                            msg="No momento não existe faturas pendentes para o número digitado.";
                            inicial = true;
                        }
                    }
                    else//não encontrou o cadastro
                    {
                        protocolo.setFluxo(Protocolo.FLUXO_INICIAL);
                        msg="Cadastro não encontrado.";
                        inicial = true;
                    }
                    //envia mensagem de resposta
                    MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                    NodeInterface.sendMessage(resposta);
                    //atualiza o protocolo
                    dao_bot.updateObject(protocolo, "protocolo?id=eq."+protocolo.getId());
                    if(inicial)//caso o cliente ou faturas não sejam encontrados
                        envia_mensagem_inicial(config, mensagem, protocolo);//inicia o fluxo inicial do bot
                }
            }            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static MensagemBot criaResposta(MensagemBot mensagem, String texto, String responsavel,Bot_config config){
        MensagemBot resposta = new MensagemBot();
        resposta.setBot_config(config.getId());
        resposta.setNumero(mensagem.getSender_number());
        resposta.setSender_name(responsavel);
        resposta.setSender_number(config.getNumero());
        resposta.setText((responsavel.equals("BOT")?"":responsavel+": ")+texto);
        resposta.setType("chat");
        
        return resposta;
    }
    
    private static String getOpcoesLaudo(Bot_config config,Pedido pedido)throws Exception{
        DAO_LAB dao_lab = config.getCliente_obj().getDao();
        String resposta = "";
        List<LaudoAnexo> anexos = Arrays.asList(dao_lab.listObject(LaudoAnexo[].class, "view_laudoanexo?view_pedido_id=eq."+pedido.getId()+
            "&view_laudo_cancelado=eq.false&view_laudo_aprovacao=not.is.null&order=view_laudo_data,view_laudo_ano,view_laudo_numero"));
        if(anexos!=null && !anexos.isEmpty()){
            if(pedido.isDataceres_aguardar_pagamento() && pedido.getView_fatura_datapagamento()==null)
                resposta = "Pedido aguardando pagamento para liberação.";
            else{
                for(LaudoAnexo anexo:anexos)
                    {
                        resposta +="\n📄Laudo "+anexo.getView_laudo_numero_ano()+" - "+anexo.getNome();
                        resposta +="\n  📎"+getLink2QR(anexo.getBucket(), anexo.getView_s3())+"\n";
                }
            }     
        }
        else
            resposta = "Nenhum laudo disponível para esse pedido a previsão é "+CampoData.dataToString(pedido.getPrevisao());
        return resposta;
    }
    
    private static String getFaturas(Bot_config config,List<Fatura> faturas)throws Exception{
        String resposta = "";
        if(faturas!=null && !faturas.isEmpty()){
            for(Fatura fatura:faturas)
            {
                if(fatura.getDataceres_id()!=null){
                    resposta +="\n📄Fatura "+fatura.toString()+" - "+CampoData.dataToString(fatura.getData());
                    resposta +="\n  📎"+getFaturaLinkDataCeres(fatura.getDataceres_id())+"\n";
                }
            }
        }
        return resposta;
    }
    
    private static String getLink2QR(String bucket,String id){
        try{
            String path = PATH_QRCODE_VALIDADOR+"?doc=";
            String key = bucket+";"+id;
            key = Cripto.encriptar(key);
            return path+key;
        }catch(Exception e){}
        return "erro ao obter arquivo!";
    }
    
    public static void processarMensagemEnviada(MensagemBot mensagem) {
        System.out.println("📤 [IA] Mensagem enviada processada: " + mensagem.getText());
    }

    public static Bot_config getConfig(Long botConfigId, DAO_CERES_BOT dao_bot) {
        Bot_config config = configCache.get(botConfigId);
        if (config == null) {
            try {
                config = Bot_config.carregaBot_Config(botConfigId,dao_bot);
                Cliente cliente = Cliente.carregaCliente(config.getCliente(),dao_ceres);
                DAO_LAB dao = new DAO_LAB(IP,cliente.getCodlab_nome());
                cliente.setDao(dao);
                config.setCliente_obj(cliente);
                
                if (config != null) {
                    configCache.put(botConfigId, config);
                    System.out.println("Configuração carregada e cacheada para bot_config_id=" + botConfigId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Limpa a configuração do cache (quando a configuração for alterada)
     * @param botConfigId ID da configuração a ser removida do cache
     */
    public static void limparConfigCache(Long botConfigId) {
        configCache.remove(botConfigId);
        System.out.println("?Configuração removida do cache para bot_config_id=" + botConfigId);
    }
    
    private static void envia_mensagem_inicial(Bot_config config,MensagemBot mensagem,Protocolo protocolo)throws Exception{
        String msg = config.getMensagem_inicial()+"\n";
                    //adicionar opcoes
                    for(Setor_bot sb:config.getOpcoes())
                    {
                        if(sb.getTipo().equals("Segunda via laudo")){
                            if(protocolo.getTentativas_segunda_via()<numero_tentativas_laudos)
                                msg+="\n"+sb.toString();
                        }
                        else//outras opcoes diferente da segunda via sempre serão mostradas
                           msg+="\n"+sb.toString(); 
                    }
                    MensagemBot resposta = criaResposta(mensagem, msg,"BOT",config);//envia mensagem
                    NodeInterface.sendMessage(resposta);
    }
    /**
     * Retorna o CPF ou CNPJ formatado a partir da String informada.
     */
    private static String formataCPF_CNPJ(String cpf_cnpj) {
        // Remove todos os caracteres não numéricos
        String apenasNumeros = cpf_cnpj == null ? "" : cpf_cnpj.replaceAll("\\D", "");

        // Verifica se é CPF (11 dígitos) ou CNPJ (14 dígitos)
        String cod1Formatado;
        if (apenasNumeros.length() == 11) {
            // CPF: 000.000.000-00
            cod1Formatado = apenasNumeros.replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
        } else if (apenasNumeros.length() == 14) {
            // CNPJ: 00.000.000/0000-00
            cod1Formatado = apenasNumeros.replaceFirst("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
        } else {
            // Se não for CPF nem CNPJ válido, retorna o próprio número
            cod1Formatado = apenasNumeros;
        }

        return cod1Formatado;
    }
    /**
     * Verifica se o horário atual está dentro dos horários de atendimento
     * configurados para o dia da semana atual.
     * 
     * @param config Configuração do bot com os horários de atendimento
     * @return "OK" se está dentro do horário de atendimento, caso contrário,
     *         retorna a mensagem de fora de horário configurada
     */
    public static String verificarDisponibilidadeAtendimento(Bot_config config) {
        // Se não está habilitada a verificação de horário, sempre está disponível
        if (!config.isHabilitar_verificacao_horario()) {
            return "OK";
        }
        
        // Obter o dia da semana atual
        LocalDateTime agora = LocalDateTime.now();
        DayOfWeek diaSemana = agora.getDayOfWeek();
        LocalTime horarioAtual = agora.toLocalTime();
        
        // Formatação para parsing dos horários
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
        
        // Variáveis para armazenar os horários do dia atual
        String manhaInicio = null;
        String manhaFim = null;
        String tardeInicio = null;
        String tardeFim = null;
        
        // Selecionar os horários do dia atual
        switch (diaSemana) {
            case MONDAY:
                manhaInicio = config.getSegunda_manha_inicio();
                manhaFim = config.getSegunda_manha_fim();
                tardeInicio = config.getSegunda_tarde_inicio();
                tardeFim = config.getSegunda_tarde_fim();
                break;
            case TUESDAY:
                manhaInicio = config.getTerca_manha_inicio();
                manhaFim = config.getTerca_manha_fim();
                tardeInicio = config.getTerca_tarde_inicio();
                tardeFim = config.getTerca_tarde_fim();
                break;
            case WEDNESDAY:
                manhaInicio = config.getQuarta_manha_inicio();
                manhaFim = config.getQuarta_manha_fim();
                tardeInicio = config.getQuarta_tarde_inicio();
                tardeFim = config.getQuarta_tarde_fim();
                break;
            case THURSDAY:
                manhaInicio = config.getQuinta_manha_inicio();
                manhaFim = config.getQuinta_manha_fim();
                tardeInicio = config.getQuinta_tarde_inicio();
                tardeFim = config.getQuinta_tarde_fim();
                break;
            case FRIDAY:
                manhaInicio = config.getSexta_manha_inicio();
                manhaFim = config.getSexta_manha_fim();
                tardeInicio = config.getSexta_tarde_inicio();
                tardeFim = config.getSexta_tarde_fim();
                break;
            case SATURDAY:
                manhaInicio = config.getSabado_manha_inicio();
                manhaFim = config.getSabado_manha_fim();
                tardeInicio = config.getSabado_tarde_inicio();
                tardeFim = config.getSabado_tarde_fim();
                break;
            case SUNDAY:
                manhaInicio = config.getDomingo_manha_inicio();
                manhaFim = config.getDomingo_manha_fim();
                tardeInicio = config.getDomingo_tarde_inicio();
                tardeFim = config.getDomingo_tarde_fim();
                break;
            default:
                // Este caso nunca deve ocorrer, mas por segurança
                break;
        }
        
        boolean dentroHorario = false;
        
        try {
            // Verificar horário da manhã
            if (manhaInicio != null && !manhaInicio.isEmpty() && 
                manhaFim != null && !manhaFim.isEmpty()) {
                LocalTime inicio = LocalTime.parse(manhaInicio, formatter);
                LocalTime fim = LocalTime.parse(manhaFim, formatter);
                
                if (!horarioAtual.isBefore(inicio) && !horarioAtual.isAfter(fim)) {
                    dentroHorario = true;
                }
            }
            
            // Verificar horário da tarde (se ainda não está dentro do horário)
            if (!dentroHorario && tardeInicio != null && !tardeInicio.isEmpty() && 
                tardeFim != null && !tardeFim.isEmpty()) {
                LocalTime inicio = LocalTime.parse(tardeInicio, formatter);
                LocalTime fim = LocalTime.parse(tardeFim, formatter);
                
                if (!horarioAtual.isBefore(inicio) && !horarioAtual.isAfter(fim)) {
                    dentroHorario = true;
                }
            }
        } catch (Exception e) {
            // Em caso de erro no formato do horário, por segurança assumimos que está fora do horário
            dentroHorario = false;
        }
        
        if (dentroHorario) {
            return "OK";
        } else {
            // Composição de mensagem com horários do dia para ser mais informativa
            StringBuilder horarios = new StringBuilder();
            if (manhaInicio != null && !manhaInicio.isEmpty()) {
                horarios.append("Manhã: ").append(manhaInicio).append(" às ").append(manhaFim).append("\n");
            }
            if (tardeInicio != null && !tardeInicio.isEmpty()) {
                horarios.append("Tarde: ").append(tardeInicio).append(" às ").append(tardeFim).append("\n");
            }
            
            return config.getMensagem_fora_de_horario() + 
                   "\n\nHorários de atendimento hoje:\n" + 
                   horarios.toString().trim();
        }
    }
    
    /**
     * Obtem o link da fatura gerada no serviço externo de cobrança
     * 
     */
    public static String getFaturaLinkDataCeres(String fatura_id) throws Exception{
    OkHttpClient client = new OkHttpClient().newBuilder()
      .build();
    MediaType mediaType = MediaType.parse("application/json");
    RequestBody body = RequestBody.create(mediaType, "{\r\n  \"faturaId\": \""+fatura_id+"\"\r\n}");
    Request request = new Request.Builder()
      .url(System.getProperty("dataceres.url", "https://api.example/backend") + "/app/v1/finance/generate-url")
      .method("POST", body)
      .addHeader("Content-Type", "application/json")
      .addHeader("Authorization", "YOUR_API_KEY")
      .build();
    try (Response response = client.newCall(request).execute()) {
      if (!response.isSuccessful()) throw new Exception("Erro na requisição: " + response.code());

      String responseBody = response.body().string();
      JSONObject json = new JSONObject(responseBody);
      return json.getString("short_url");
    }
  }
    
    /**
     * Obtem o link do pedido gerado no serviço externo
     * 
     */
    public static String getPedidoLinkDataCeres(String pedido_id) throws Exception {
      OkHttpClient client = new OkHttpClient().newBuilder()
        .build();
      MediaType mediaType = MediaType.parse("application/json");
      RequestBody body = RequestBody.create(mediaType, "{\r\n  \"pedidoId\": \""+pedido_id+"\"\r\n}");
      Request request = new Request.Builder()
        .url(System.getProperty("dataceres.url", "https://api.example/backend") + "/app/v1/order/generate-url")
        .method("POST", body)
        .addHeader("Content-Type", "application/json")
        .addHeader("Authorization", "YOUR_API_KEY")
        .build();
      try (Response response = client.newCall(request).execute()) {
        if (!response.isSuccessful()) throw new Exception("Erro na requisição: " + response.code());

        String responseBody = response.body().string();
        JSONObject json = new JSONObject(responseBody);
        return json.getString("short_url");
      }
    }
    
}
