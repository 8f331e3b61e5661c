/*
 * Turns each session action into a POST to the gateway and reads one field from the JSON reply.
 * Every call goes through chama, which reads the node.url property on each request rather than
 * once, so a test can set it before its first call even after the class is loaded. A reply with a
 * non-2xx status becomes an Exception carrying the gateway's erro text, or the status code when
 * erro is absent.
 */
package allafen.node;

import ceresonemodel.bot.MensagemBot;
import ceresonemodel.dao.DAO_CERES_BOT;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Lado Java do gateway Node.js do WhatsApp (configuração node.url, padrão http://localhost:3000).
 * Cada chamada é um POST em JSON com o número da sessão; o gateway responde em JSON.
 */
public class NodeInterface {

    public static final DAO_CERES_BOT DAO_CERES_BOT_ = new DAO_CERES_BOT();

    /**
     * One client is shared by every call, so OkHttp pools connections and threads across all
     * sessions.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isConectado(String numero) throws Exception {
        // getBoolean throws a JSONException when the reply has no conectado key, so a malformed
        // status reply fails loudly instead of reading as false.
        return chama("status", sessao(numero)).getBoolean("conectado");
    }

    public static void conecta(String numero) throws Exception {
        // The reply is parsed but its content ignored; this fails only on a non-2xx status or a
        // body that is not JSON.
        chama("start", sessao(numero));
    }

    public static String getQrCodeString(String numero) throws Exception {
        return chama("qrcode", sessao(numero)).getString("qrcode");
    }

    public static boolean forceRemove(String numero) throws Exception {
        return chama("forceremove", sessao(numero)).getBoolean("ok");
    }

    public static boolean stop(String numero) throws Exception {
        return chama("stop", sessao(numero)).getBoolean("ok");
    }

    /** Envia o texto da sessão sender_number para o número numero; lança exceção se o gateway recusar. */
    public static void sendMessage(MensagemBot mensagem) throws Exception {
        chama("send", sessao(mensagem.getSender_number()).put("para", mensagem.getNumero()).put("texto", mensagem.getText()));
    }

    private static JSONObject sessao(String numero) {
        return new JSONObject().put("numero", numero);
    }

    private static JSONObject chama(String caminho, JSONObject corpo) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), corpo.toString());
        Request request = new Request.Builder()
                .url(System.getProperty("node.url", "http://localhost:3000") + "/" + caminho)
                .post(body)
                .build();
        // try-with-resources closes the response and returns its connection to the pool even when
        // the status check throws.
        try (Response response = client.newCall(request).execute()) {
            // The body is parsed before the status check so an error reply's erro field can go
            // into the exception; a body that is not JSON throws here, even with a 2xx status.
            JSONObject json = new JSONObject(response.body().string());
            if (!response.isSuccessful())
                throw new Exception(json.optString("erro", "gateway respondeu " + response.code()));
            return json;
        }
    }
}
