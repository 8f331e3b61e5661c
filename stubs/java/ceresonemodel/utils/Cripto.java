/*
 * Stand-in da classe Cripto da biblioteca ceresonemodel: criptografia reversível (AES) com
 * resultado em Base64 seguro para URL, usado na consulta do link do validador.
 */
package ceresonemodel.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cripto {

    private static final SecretKeySpec CHAVE = new SecretKeySpec("validador-laudos".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encriptar(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, CHAVE);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
    }
}
