/*
 * Stand-in do DAO do bot da biblioteca ceresonemodel: o schema bot no banco ceres do host
 * dado pela configuração ceres.ip.
 */
package ceresonemodel.dao;

import ceresonemodel.bot.Bot_config;

import java.util.Date;

public class DAO_CERES_BOT extends DAO_CERES {

    public DAO_CERES_BOT() {
        super(System.getProperty("ceres.ip", "203.0.113.10"), "bot");
    }

    public Long getSeq() throws Exception {
        return (Long) consulta("select nextval('bot.seq')");
    }

    public Bot_config getBot_config(String numero) throws Exception {
        return listObject(Bot_config[].class, "bot_config?numero=eq." + numero)[0];
    }

    public Date func_server_time() throws Exception {
        return (Date) consulta("select bot.func_server_time()");
    }

    public Long fnc_obter_ou_criar_protocolo(Long bot_config, String numero) throws Exception {
        return (Long) consulta("select bot.fnc_obter_ou_criar_protocolo(?, ?)", bot_config, numero);
    }
}
