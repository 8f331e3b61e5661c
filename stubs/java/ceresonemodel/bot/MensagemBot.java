/*
 * Stand-in da classe MensagemBot da biblioteca ceresonemodel: uma linha de bot.mensagem_bot.
 */
package ceresonemodel.bot;

import java.util.Date;

public class MensagemBot {

    private Long id;
    private Long bot_config;
    private Long protocolo;
    private String numero;
    private String sender_number;
    private String sender_name;
    private String text;
    private String messageid;
    private String type;
    private Date timestamp;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getBot_config() { return bot_config; }
    public void setBot_config(Long bot_config) { this.bot_config = bot_config; }
    public Long getProtocolo() { return protocolo; }
    public void setProtocolo(Long protocolo) { this.protocolo = protocolo; }
    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }
    public String getSender_number() { return sender_number; }
    public void setSender_number(String sender_number) { this.sender_number = sender_number; }
    public String getSender_name() { return sender_name; }
    public void setSender_name(String sender_name) { this.sender_name = sender_name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getMessageid() { return messageid; }
    public void setMessageid(String messageid) { this.messageid = messageid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Date getTimestamp() { return timestamp; }
    public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }
}
