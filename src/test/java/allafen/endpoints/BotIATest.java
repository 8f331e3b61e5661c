/*
 * Runs whole conversations through the message endpoint: each test takes a fresh client number,
 * posts texts the way the gateway delivers them and reads the bot's answers from the /send
 * requests it makes. One MockWebServer answers both gateway sends and billing-service lookups,
 * with a dispatcher telling them apart by path, so both land in a single request log that resposta
 * filters. The tests rely on a PostgreSQL database that holds the sample bot with its menu
 * options, clients, orders and invoices, and some tests read or change that data directly.
 */
package allafen.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import ceresonemodel.bot.Bot_config;
import ceresonemodel.bot.Protocolo;
import ceresonemodel.dao.DAO_CERES_BOT;
import ceresonemodel.utils.Cripto;

import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** Fluxos de conversa pelo /mensagens, sobre a amostra de stubs/db/ceres.sql (bot 5511900000000). */
@SpringBootTest
@AutoConfigureMockMvc
class BotIATest {

    /**
     * Session number of the sample bot: incoming messages name it as numero, and resposta checks
     * that every answer is sent from it.
     */
    static final String BOT = "5511900000000";
    /**
     * The bot's mensagem_inicial as the first line, a blank line, then one numbered line per
     * option; tests build variants of it by string replacement and substring.
     */
    static final String MENU = "Olá! Bem-vindo ao Laboratório Exemplo. Escolha uma opção:\n\n1 - Segunda via de laudo\n"
            + "2 - Financeiro\n3 - Segunda via de fatura\n4 - Encerrar atendimento";
    /**
     * Seeds client numbers from the clock so reruns on the same database get unused numbers:
     * millis mod 10^8 times 100 leaves 99 numbers per run before the next millisecond's range,
     * e.g. 1_234_567_890_123 millis gives 67_890_123 * 100 = 6_789_012_300.
     */
    static final AtomicLong clientes = new AtomicLong(System.currentTimeMillis() % 100_000_000L * 100);
    /** Faz o papel do gateway (aceita todo envio) e do serviço de cobrança (short_url feito do id). */
    static final MockWebServer servidor = new MockWebServer();

    @Autowired
    MockMvc mvc;

    @BeforeAll
    static void iniciaServidor() throws Exception {
        // A dispatcher replaces the reply queue, so every request gets an answer without
        // enqueuing, while requests are still recorded for takeRequest.
        servidor.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest requisicao) {
                if (requisicao.getPath().equals("/send"))
                    return new MockResponse().setBody("{\"ok\":true}");
                // clone() reads a copy, leaving the recorded body intact for a test that reads it
                // later, as linkDoPedidoVemDoServicoDeCobranca does.
                JSONObject corpo = new JSONObject(requisicao.getBody().clone().readUtf8());
                return new MockResponse().setBody(new JSONObject()
                        .put("short_url", "http://curto.example/" + corpo.optString("faturaId", corpo.optString("pedidoId"))).toString());
            }
        });
        servidor.start();
        System.setProperty("node.url", "http://localhost:" + servidor.getPort());
        // Billing calls go to the same server under /backend and reach the dispatcher's non-send
        // branch.
        System.setProperty("dataceres.url", "http://localhost:" + servidor.getPort() + "/backend");
    }

    static String novoCliente() {
        // With the seed above the first number is 556789012301.
        return "55" + clientes.incrementAndGet();
    }

    ResultActions posta(String caminho, String corpo) throws Exception {
        String login = Base64.getEncoder().encodeToString("usuario@login.example:<PASSWORD>".getBytes());
        return mvc.perform(post(caminho).header("Authorization", "Basic " + login).contentType(MediaType.APPLICATION_JSON).content(corpo));
    }

    void envia(String cliente, String texto) throws Exception {
        Thread.sleep(300); // a atualização do protocolo vem depois da última resposta
        // This response holds only the fixed receipt; the bot's answers reach the mock server as
        // /send requests, which resposta reads.
        posta("/mensagens", new JSONObject().put("numero", BOT).put("sender_number", cliente).put("sender_name", "Cliente")
                .put("text", texto).put("messageid", "id-" + texto).put("type", "chat").toString())
                .andExpect(content().string("{\"message\": \"Mensagem recebida com sucesso\"}"));
    }

    /** Envia cada texto, espera uma resposta a cada um e devolve a última. */
    String conversa(String cliente, String... textos) throws Exception {
        // Each answer is consumed before the next text is sent, so only the last is returned;
        // where one text gets two answers, tests call envia and resposta separately.
        String ultima = null;
        for (String texto : textos) {
            envia(cliente, texto);
            ultima = resposta(cliente);
        }
        return ultima;
    }

    /** O próximo texto enviado pelo bot ao cliente, ou null se nada chegar em segundos. */
    static String resposta(String cliente, int segundos) throws Exception {
        RecordedRequest envio;
        do {
            // Skips billing requests in the shared log until a /send arrives; each wait gets the
            // full timeout, so the total can exceed segundos when other requests keep coming.
            envio = servidor.takeRequest(segundos, TimeUnit.SECONDS);
        } while (envio != null && !envio.getPath().equals("/send"));
        if (envio == null)
            return null;
        JSONObject json = new JSONObject(envio.getBody().readUtf8());
        // An answer from another number or to another client fails the test instead of being
        // skipped.
        assertEquals(BOT, json.getString("numero"));
        assertEquals(cliente, json.getString("para"));
        return json.getString("texto");
    }

    static String resposta(String cliente) throws Exception {
        return resposta(cliente, 10);
    }

    static List<Protocolo> protocolos(String cliente) throws Exception {
        // Reads the client's protocols straight from the data service, ordered by id, so get(0) is
        // the first one opened.
        return List.of(new DAO_CERES_BOT().listObject(Protocolo[].class, "protocolo?numero=eq." + cliente + "&order=id"));
    }

    @Test
    void qualquerTextoOuOpcaoInexistenteRecebeOMenu() throws Exception {
        String cliente = novoCliente();
        assertEquals(MENU, conversa(cliente, "oi"));
        assertEquals(MENU, conversa(cliente, "9"));
        assertEquals(MENU, conversa(cliente, "12345678909"));
    }

    @Test
    void setorTransfereParaAtendenteEBotSilencia() throws Exception {
        String cliente = novoCliente();
        // Option 2 hands the protocol to the sector's users: responsavel is checked as the stored
        // string and the flow becomes FLUXO_CHAT_USUARIO.
        assertEquals("Aguarde um momento por favor.", conversa(cliente, "2"));
        Thread.sleep(300);
        assertEquals("*Financeiro:view_usuarios_financeiro", protocolos(cliente).get(0).getResponsavel());
        assertEquals(Protocolo.FLUXO_CHAT_USUARIO, protocolos(cliente).get(0).getFluxo());
        envia(cliente, "olá?");
        // Once users hold the protocol the bot sends nothing; the 2-second wait bounds how long
        // the test waits to see that silence.
        assertNull(resposta(cliente, 2));
    }

    @Test
    void encerrarFechaProtocoloEProximaMensagemAbreOutro() throws Exception {
        String cliente = novoCliente();
        // Option 4 closes the protocol and the next message opens a new one, so the client ends
        // with two rows.
        assertEquals("Atendimento encerrado. Obrigado pelo contato!", conversa(cliente, "4"));
        assertEquals(MENU, conversa(cliente, "oi"));
        assertEquals(2, protocolos(cliente).size());
    }

    @Test
    void segundaViaLaudoComCpfSoNumerosEnviaLaudosAprovados() throws Exception {
        String cliente = novoCliente();
        assertEquals("Digite sua identificação CPF ou CNPJ (apenas números).", conversa(cliente, "1"));
        assertTrue(conversa(cliente, "12345678909").startsWith("Cadastro localizado."));
        // A found order brings two messages, the summary and then the reports, so they are read
        // with envia and two resposta calls.
        envia(cliente, "100/2025");
        assertEquals("Pedido encontrado 100/2025\nPessoa: João da Silva\nPropriedade: Fazenda Boa Vista\nProprietário: José da Silva",
                resposta(cliente));
        // One line per report, with a validator link whose doc parameter is the encrypted bucket
        // and file name joined by a semicolon.
        assertEquals("\n📄Laudo 1/2025 - Análise de solo\n  📎" + BotIA.PATH_QRCODE_VALIDADOR + "?doc="
                + Cripto.encriptar("laudos-exemplo;laudo-1-2025.pdf") + "\n", resposta(cliente));
    }

    @Test
    void segundaViaLaudoComCnpjFormatadoAguardandoPagamentoOuSemLaudo() throws Exception {
        String cliente = novoCliente();
        // The CNPJ is accepted with punctuation; with two texts conversa returns the answer to the
        // second.
        assertTrue(conversa(cliente, "1", "12.345.678/0001-95").startsWith("Cadastro localizado."));
        envia(cliente, "102/2025");
        assertTrue(resposta(cliente).startsWith("Pedido encontrado 102/2025"));
        // An order awaiting payment gets the summary followed by a payment notice instead of
        // reports.
        assertEquals("Pedido aguardando pagamento para liberação.", resposta(cliente));

        String outro = novoCliente();
        conversa(outro, "1", "123.456.789-09");
        // Order 102 is found for the CNPJ client but not for this CPF, so orders are looked up
        // within the identified client.
        assertEquals("Pedido não encontrado!", conversa(outro, "102/2025"));
        envia(outro, "101/2025");
        // The summary lists only the lines the order has data for; with no report ready the bot
        // gives the order's forecast date instead.
        assertEquals("Pedido encontrado 101/2025\nPessoa: João da Silva", resposta(outro));
        assertEquals("Nenhum laudo disponível para esse pedido a previsão é 20/04/2025", resposta(outro));
    }

    @Test
    void cadastroNaoEncontradoVoltaAoMenu() throws Exception {
        String cliente = novoCliente();
        // An unknown document ends the flow with a notice and then the menu, sent as two messages.
        assertEquals("Cadastro não encontrado.", conversa(cliente, "1", "11111111111"));
        assertEquals(MENU, resposta(cliente));
    }

    @Test
    void tresPedidosNaoEncontradosAtingemLimiteERetiramOpcaoDoMenu() throws Exception {
        String cliente = novoCliente();
        conversa(cliente, "1", "12345678909");
        assertEquals("Pedido não encontrado!", conversa(cliente, "9/1"));
        assertEquals("Pedido não encontrado!", conversa(cliente, "9/2"));
        assertEquals("Pedido não encontrado!\nVocê atingiou o limite de tentativas!", conversa(cliente, "9/3"));
        String menuSemLaudo = MENU.replace("1 - Segunda via de laudo\n", "");
        assertEquals(menuSemLaudo, resposta(cliente));
        assertEquals(menuSemLaudo, conversa(cliente, "1"));
    }

    @Test
    void segundaViaFaturaEnviaFaturasEmAbertoComLink() throws Exception {
        String cliente = novoCliente();
        assertEquals("Digite sua identificação CPF ou CNPJ (apenas números).", conversa(cliente, "3"));
        // Open invoices are listed one per line with a short link from the billing service, built
        // by the dispatcher from faturaId.
        assertEquals("\n📄Fatura 500 - 01/03/2025\n  📎http://curto.example/fat-500\n", conversa(cliente, "123.456.789-09"));
    }

    @Test
    void segundaViaFaturaSemFaturasOuSemCadastroVoltaAoMenu() throws Exception {
        String cliente = novoCliente();
        // No open invoices and an unknown document both end the flow with a notice and then the
        // menu, after which the same client can pick option 3 again.
        assertTrue(conversa(cliente, "3", "12345678000195").startsWith("No momento não existe faturas pendentes"));
        assertEquals(MENU, resposta(cliente));
        assertEquals("Cadastro não encontrado.", conversa(cliente, "3", "999"));
        assertEquals(MENU, resposta(cliente));
    }

    @Test
    void limparCacheFazMenuAlteradoAparecer() throws Exception {
        String cliente = novoCliente();
        // Connects to the database directly to change the sample bot's greeting.
        try (var conexao = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/ceres", "postgres", "")) {
            var update = conexao.prepareStatement("update bot.bot_config set mensagem_inicial = ? where id = 1");
            // Loads config 1 first so it is cached; otherwise the new greeting would show up even
            // if clearing the cache did nothing.
            BotIA.getConfig(1L, new DAO_CERES_BOT());
            try {
                update.setString(1, "Menu novo:");
                update.executeUpdate();
                // Clearing the cache makes the next conversation reload the config and show the
                // new greeting.
                posta("/limpar-cache", "{\"botConfigId\":\"1\"}");
                assertTrue(conversa(cliente, "oi").startsWith("Menu novo:\n\n1 - Segunda via de laudo"));
            } finally {
                // Puts back MENU's first line as the greeting and clears the cache again, in
                // finally, so later tests see the original menu even when the assertion fails.
                update.setString(1, MENU.substring(0, MENU.indexOf('\n')));
                update.executeUpdate();
                BotIA.limparConfigCache(1L);
            }
        }
    }

    @Test
    void linkDoPedidoVemDoServicoDeCobranca() throws Exception {
        // Calls the order-link lookup directly; the dispatcher turns pedidoId 123 into a link
        // ending in /123.
        assertEquals("http://curto.example/123", BotIA.getPedidoLinkDataCeres("123"));
        // The request body is compared byte for byte, CRLF line breaks and two-space indent
        // included, so its JSON layout is part of what this test checks.
        assertEquals("{\r\n  \"pedidoId\": \"123\"\r\n}", servidor.takeRequest().getBody().readUtf8());
    }

    @Test
    void horarioDeAtendimentoDeHoje() {
        Bot_config config = new Bot_config();
        ReflectionTestUtils.setField(config, "habilitar_verificacao_horario", true);
        ReflectionTestUtils.setField(config, "mensagem_fora_de_horario", "Fora do horário.");
        LocalDateTime agora = LocalDateTime.now();
        // getValue() runs from 1 for Monday to 7 for Sunday, so minus one indexes the list:
        // Wednesday is 3 and gives quarta, whose fields are then set by name.
        String dia = List.of("segunda", "terca", "quarta", "quinta", "sexta", "sabado", "domingo").get(agora.getDayOfWeek().getValue() - 1);
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // The morning window starts one hour from now, so now falls outside it; at 09:15 it runs
        // from 10:15 to 11:15.
        String inicio = agora.plusHours(1).format(hhmm), fim = agora.plusHours(2).format(hhmm);
        ReflectionTestUtils.setField(config, dia + "_manha_inicio", inicio);
        ReflectionTestUtils.setField(config, dia + "_manha_fim", fim);
        // Outside every window the answer is the off-hours text followed by today's hours.
        assertEquals("Fora do horário.\n\nHorários de atendimento hoje:\nManhã: " + inicio + " às " + fim,
                BotIA.verificarDisponibilidadeAtendimento(config));
        // An afternoon window spanning the whole day puts now inside a window, so the answer
        // becomes OK.
        ReflectionTestUtils.setField(config, dia + "_tarde_inicio", "00:00");
        ReflectionTestUtils.setField(config, dia + "_tarde_fim", "23:59");
        assertEquals("OK", BotIA.verificarDisponibilidadeAtendimento(config));
    }
}
