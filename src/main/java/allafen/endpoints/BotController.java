/*
 * Exposes REST endpoints that manage per-phone bot sessions through static NodeInterface calls and
 * relay bot messages. Session endpoints take the phone number from a query parameter or from the
 * JSON body key "phoneNumber". They wrap each outcome, success or failure, in a small {"message":
 * ...} JSON string built by getMessageJson. Incoming messages get an id, bot configuration, server
 * timestamp and protocol from the DAO and are stored. Then BotIA processes them on a background
 * thread. Sent messages are also handed to BotIA asynchronously, and BotIA's per-configuration
 * cache can be cleared on request.
 */
package allafen.endpoints;

import allafen.node.NodeInterface;

import ceresonemodel.bot.MensagemBot;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class BotController {

    /**
     * Any exception from the connection check becomes a 500 whose message is the exception text
     * prefixed with "ERRO: ".
     */
    @GetMapping("/status")
    public ResponseEntity<String> getStatus(@RequestParam("fone") String fone) {
        try {
            boolean conectado = NodeInterface.isConectado(fone);
            String json = getMessageJson(conectado ? "CONECTADO" : "DESCONECTADO");
            return new ResponseEntity<>(json, HttpStatus.OK);
        } catch (Exception e) {
            String errorJson = getMessageJson("ERRO: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorJson);
        }
    }

    /**
     * Only a null or empty phone number is rejected, so a whitespace-only value still reaches
     * conecta. "OK" means only that conecta returned without throwing.
     */
    @PostMapping("/start")
    public ResponseEntity<String> startSession(@RequestBody Map<String, String> requestBody) {
        try {
            String fone = requestBody.get("phoneNumber");
            if (fone == null || fone.isEmpty()) {
                return ResponseEntity.badRequest()
                        .body(getMessageJson("ERRO: Número de telefone é obrigatório!"));
            }
            NodeInterface.conecta(fone);
            String json = getMessageJson("OK");
            return new ResponseEntity<>(json, HttpStatus.OK);
        } catch (Exception e) {
            String errorJson = getMessageJson("ERRO: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorJson);
        }
    }

    @GetMapping("/qrcode")
    public ResponseEntity<String> getQrCode(@RequestParam("fone") String fone) {
        try {
            // The string from getQrCodeString goes into the message field unchanged apart from
            // JSON escaping.
            String qrCodeBase64 = NodeInterface.getQrCodeString(fone);
            String json = getMessageJson(qrCodeBase64);
            return new ResponseEntity<>(json, HttpStatus.OK);
        } catch (Exception e) {
            String errorJson = getMessageJson("ERRO: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorJson);
        }
    }

    @PostMapping("/forceremove")
    public ResponseEntity<String> forceRemove(@RequestBody Map<String, String> requestBody) {
        try {
            String fone = requestBody.get("phoneNumber");
            if (fone == null || fone.isEmpty()) {
                return ResponseEntity.badRequest()
                        .body(getMessageJson("ERRO: Número de telefone é obrigatório!"));
            }
            // A missing session still yields HTTP 200, so callers must read the message text to
            // tell success from failure.
            boolean ok = NodeInterface.forceRemove(fone);
            String json = getMessageJson(ok ? "OK: sessão removida" : "ERRO: sessão não encontrada");
            return new ResponseEntity<>(json, HttpStatus.OK);
        } catch (Exception e) {
            String errorJson = getMessageJson("ERRO: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorJson);
        }
    }

    @PostMapping("/stop")
    public ResponseEntity<String> stop(@RequestBody Map<String, String> requestBody) {
        try {
            String fone = requestBody.get("phoneNumber");
            if (fone == null || fone.isEmpty()) {
                return ResponseEntity.badRequest()
                        .body(getMessageJson("ERRO: Número de telefone é obrigatório!"));
            }
            // As with forceRemove, a false result returns 200 with an error message rather than an
            // error status.
            boolean ok = NodeInterface.stop(fone);
            String json = getMessageJson(ok ? "OK: sessão encerrada" : "ERRO: sessão não encontrada");
            return new ResponseEntity<>(json, HttpStatus.OK);
        } catch (Exception e) {
            String errorJson = getMessageJson("ERRO: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorJson);
        }
    }

    @PostMapping("/mensagens")
    public ResponseEntity<String> receberMensagem(@RequestBody MensagemBot mensagem) {
        try {
            // String.valueOf turns a null text into the four letters "null". The bytes come from
            // the platform default charset and are decoded as UTF-8, so the text is unchanged only
            // when that default is UTF-8.
            String textoCorrigido = new String(String.valueOf(mensagem.getText()).getBytes(), "UTF-8");
            System.out.println("📩 Mensagem recebida (" + mensagem.getMessageid() + ") " + mensagem.getSender_number() + ": " + textoCorrigido);
            // The order matters: bot_config must be set before the protocol lookup reads it.
            // getBot_config's result is dereferenced directly, so a lookup that yields null fails
            // here with a 500 before anything is stored.
            mensagem.setId(NodeInterface.DAO_CERES_BOT_.getSeq());
            mensagem.setBot_config(NodeInterface.DAO_CERES_BOT_.getBot_config(mensagem.getNumero()).getId());
            mensagem.setTimestamp(NodeInterface.DAO_CERES_BOT_.func_server_time());
            mensagem.setProtocolo(NodeInterface.DAO_CERES_BOT_.fnc_obter_ou_criar_protocolo(mensagem.getBot_config(), mensagem.getSender_number()));
            // The message is stored before background processing is started, so BotIA only ever
            // sees messages that were saved.
            NodeInterface.DAO_CERES_BOT_.includeObject(mensagem, "mensagem_bot");

            // Processamento assíncrono — não bloqueia o retorno da API
            CompletableFuture.runAsync(() -> BotIA.processarMensagemRecebida(mensagem));

            // The reply goes out as soon as the task is scheduled on the common ForkJoinPool.
            // Exceptions thrown inside processarMensagemRecebida never reach this catch.
            return ResponseEntity.ok("{\"message\": \"Mensagem recebida com sucesso\"}");
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("{\"message\": \"Erro ao processar mensagem\"}");
        }
    }

    /**
     * Only requests with a JSON content type are mapped here.
     */
    @PostMapping(value = "/send", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<String> send(@RequestBody MensagemBot mensagem) {
        try {
            NodeInterface.sendMessage(mensagem);
            // BotIA is invoked only if sendMessage returned without throwing.
            CompletableFuture.runAsync(() -> BotIA.processarMensagemEnviada(mensagem));
            return ResponseEntity.ok("{\"message\": \"Mensagem enviada com sucesso\"}");
        } catch (Exception e) {
            // Unlike the other endpoints, this error body is plain text rather than getMessageJson
            // output.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Erro ao enviar mensagem: " + e.getMessage());
        }
    }

    @PostMapping("/limpar-cache")
    public ResponseEntity<String> limparCache(@RequestBody Map<String, String> requestBody) {
        try {
            String botConfigIdStr = requestBody.get("botConfigId");
            if (botConfigIdStr == null || botConfigIdStr.isEmpty()) {
                return ResponseEntity.badRequest()
                        .body(getMessageJson("ERRO: botConfigId é obrigatório!"));
            }
            // A non-numeric id throws NumberFormatException, which the catch turns into a 500
            // carrying that exception's message.
            Long botConfigId = Long.parseLong(botConfigIdStr);
            BotIA.limparConfigCache(botConfigId);
            return ResponseEntity.ok(getMessageJson("Cache limpo para botConfigId=" + botConfigId));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(getMessageJson("Erro ao limpar cache: " + e.getMessage()));
        }
    }

    /**
     * Backslashes are doubled first so the escapes added afterwards are not doubled again; for
     * example a"b becomes {"message": "a\"b"}. A null argument is concatenated as the word null
     * inside the quotes.
     */
    private String getMessageJson(String mensagem) {
        // Escape characters that would break the JSON string
        String texto = mensagem == null ? null : mensagem.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return "{ \n  \"message\": \"" + texto + "\"\n}";
    }
}
