/*
 * Calls the bot endpoints through MockMvc inside the full Spring context, with a MockWebServer
 * playing the gateway. Each test queues canned gateway replies, calls an endpoint with Basic
 * credentials, checks the status or JSON the controller returns, then takes the recorded gateway
 * requests in order to check the path and the session number sent. The server and its queue are
 * static and shared by all tests, so each test takes every request it caused; a request left
 * behind would be read by the next test that calls takeRequest.
 */
package allafen.endpoints;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Base64;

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
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class BotControllerTest {

    /**
     * The user and password pair in the form the Basic header encodes; the first test shows the
     * application's user service accepts it.
     */
    static final String LOGIN = "usuario@login.example:<PASSWORD>";
    static final MockWebServer gateway = new MockWebServer();

    @Autowired
    MockMvc mvc;

    /**
     * Runs once before any test and points node.url at the mock port; this works after the Spring
     * context starts because NodeInterface reads the property on every call.
     */
    @BeforeAll
    static void iniciaGateway() throws Exception {
        gateway.start();
        System.setProperty("node.url", "http://localhost:" + gateway.getPort());
    }

    ResultActions chama(MockHttpServletRequestBuilder requisicao, String login) throws Exception {
        // Builds the header by hand: Base64 of user:password in the platform default charset,
        // after the word Basic and a space.
        return mvc.perform(requisicao.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes())));
    }

    ResultActions posta(String caminho, String corpo) throws Exception {
        return chama(post(caminho).contentType(MediaType.APPLICATION_JSON).content(corpo), LOGIN);
    }

    /**
     * Replies are served in the order they were queued, one per incoming gateway request.
     */
    static void gatewayResponde(int codigo, String corpo) {
        gateway.enqueue(new MockResponse().setResponseCode(codigo).setBody(corpo));
    }

    static JSONObject chamadaAoGateway(String caminho) throws Exception {
        // takeRequest without a timeout blocks until a request arrives, so calling it when the
        // controller made no gateway call hangs the test.
        RecordedRequest chamada = gateway.takeRequest();
        assertEquals(caminho, chamada.getPath());
        return new JSONObject(chamada.getBody().readUtf8());
    }

    @Test
    void loginComContaFixaEntraESenhaErradaOuAusenteRecebe401() throws Exception {
        String corpo = "{\"botConfigId\":\"1\"}";
        posta("/limpar-cache", corpo).andExpect(status().isOk());
        chama(post("/limpar-cache").contentType(MediaType.APPLICATION_JSON).content(corpo), "usuario@login.example:errada")
                .andExpect(status().isUnauthorized());
        mvc.perform(post("/limpar-cache").contentType(MediaType.APPLICATION_JSON).content(corpo)).andExpect(status().isUnauthorized());
    }

    @Test
    void limparCacheValidaBotConfigId() throws Exception {
        posta("/limpar-cache", "{\"botConfigId\":\"1\"}").andExpect(jsonPath("$.message").value("Cache limpo para botConfigId=1"));
        posta("/limpar-cache", "{\"botConfigId\":\"\"}").andExpect(status().isBadRequest());
        // An empty id gives 400 and a non-numeric one gives 500; the test fixes both codes.
        posta("/limpar-cache", "{\"botConfigId\":\"x\"}").andExpect(status().isInternalServerError());
    }

    @Test
    void startIniciaSessaoNoGatewayEExigeTelefone() throws Exception {
        gatewayResponde(200, "{\"ok\":true}");
        // The POST body names the phone phoneNumber; the gateway receives it as numero.
        posta("/start", "{\"phoneNumber\":\"5511999990001\"}").andExpect(jsonPath("$.message").value("OK"));
        assertEquals("5511999990001", chamadaAoGateway("/start").getString("numero"));
        // containsString lets the 400 message carry other wording around the required text.
        posta("/start", "{}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value(containsString("Número de telefone é obrigatório")));
    }

    @Test
    void qrcodeDevolveStringBase64DoGateway() throws Exception {
        gatewayResponde(200, "{\"qrcode\":\"Y29kaWdv\"}");
        // The gateway's qrcode string comes back unchanged as message; here the phone is the fone
        // query parameter, unlike the POST endpoints, which read phoneNumber.
        chama(get("/qrcode?fone=5511999990001"), LOGIN).andExpect(jsonPath("$.message").value("Y29kaWdv"));
        assertEquals("5511999990001", chamadaAoGateway("/qrcode").getString("numero"));
    }

    @Test
    void statusDizSeSessaoEstaConectada() throws Exception {
        // Both replies are queued up front and used in order: false maps to DESCONECTADO, then
        // true to CONECTADO.
        gatewayResponde(200, "{\"conectado\":false}");
        gatewayResponde(200, "{\"conectado\":true}");
        chama(get("/status?fone=5511999990001"), LOGIN).andExpect(jsonPath("$.message").value("DESCONECTADO"));
        chama(get("/status?fone=5511999990001"), LOGIN).andExpect(jsonPath("$.message").value("CONECTADO"));
        assertEquals("5511999990001", chamadaAoGateway("/status").getString("numero"));
        // Takes the second status request so it does not stay in the shared log for a later test.
        chamadaAoGateway("/status");
    }

    @Test
    void sendEntregaPeloGatewayOuRespondeErroQuandoRecusado() throws Exception {
        // Field names follow MensagemBot: sender_number is the sending session and numero the
        // recipient, which reach the gateway as numero and para.
        String mensagem = "{\"sender_number\":\"5511999990001\",\"numero\":\"5511988880001\",\"text\":\"Olá\"}";
        gatewayResponde(200, "{\"ok\":true}");
        posta("/send", mensagem).andExpect(content().string(containsString("Mensagem enviada com sucesso")));
        JSONObject enviada = chamadaAoGateway("/send");
        assertEquals("5511999990001", enviada.getString("numero"));
        assertEquals("5511988880001", enviada.getString("para"));
        assertEquals("Olá", enviada.getString("texto"));
        // A 409 with an erro field makes NodeInterface throw with that text, and the controller
        // answers 500 with the text after its own prefix.
        gatewayResponde(409, "{\"erro\":\"sessão não conectada\"}");
        posta("/send", mensagem).andExpect(status().isInternalServerError())
                .andExpect(content().string("Erro ao enviar mensagem: sessão não conectada"));
        chamadaAoGateway("/send");
    }

    @Test
    void stopEncerraSessaoOuInformaQueNaoExiste() throws Exception {
        gatewayResponde(200, "{\"ok\":true}");
        // ok false still arrives with HTTP 200; the controller maps the boolean to the not-found
        // message, not to an HTTP error.
        gatewayResponde(200, "{\"ok\":false}");
        posta("/stop", "{\"phoneNumber\":\"5511999990001\"}").andExpect(jsonPath("$.message").value("OK: sessão encerrada"));
        posta("/stop", "{\"phoneNumber\":\"5511999990002\"}").andExpect(jsonPath("$.message").value("ERRO: sessão não encontrada"));
        assertEquals("5511999990001", chamadaAoGateway("/stop").getString("numero"));
        chamadaAoGateway("/stop");
    }

    @Test
    void forceremoveRemoveSessao() throws Exception {
        gatewayResponde(200, "{\"ok\":true}");
        // Same shape as stop: the phone goes out as numero and ok true maps to the removal
        // message.
        posta("/forceremove", "{\"phoneNumber\":\"5511999990001\"}").andExpect(jsonPath("$.message").value("OK: sessão removida"));
        assertEquals("5511999990001", chamadaAoGateway("/forceremove").getString("numero"));
    }
}
