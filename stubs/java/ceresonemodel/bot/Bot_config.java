/*
 * Stand-in da classe Bot_config da biblioteca ceresonemodel: a configuração de um bot
 * (bot.bot_config) com suas opções de menu (bot.setor_bot) e os horários de atendimento.
 */
package ceresonemodel.bot;

import ceresonemodel.dao.DAO_CERES_BOT;
import ceresonemodel.users.Cliente;

import java.util.Arrays;
import java.util.List;

public class Bot_config {

    private Long id;
    private String numero;
    private Long cliente;
    private String mensagem_inicial;
    private String mensagem_encerrado_cliente;
    private String mensagem_fora_de_horario;
    private boolean habilitar_verificacao_horario;
    private String segunda_manha_inicio;
    private String segunda_manha_fim;
    private String segunda_tarde_inicio;
    private String segunda_tarde_fim;
    private String terca_manha_inicio;
    private String terca_manha_fim;
    private String terca_tarde_inicio;
    private String terca_tarde_fim;
    private String quarta_manha_inicio;
    private String quarta_manha_fim;
    private String quarta_tarde_inicio;
    private String quarta_tarde_fim;
    private String quinta_manha_inicio;
    private String quinta_manha_fim;
    private String quinta_tarde_inicio;
    private String quinta_tarde_fim;
    private String sexta_manha_inicio;
    private String sexta_manha_fim;
    private String sexta_tarde_inicio;
    private String sexta_tarde_fim;
    private String sabado_manha_inicio;
    private String sabado_manha_fim;
    private String sabado_tarde_inicio;
    private String sabado_tarde_fim;
    private String domingo_manha_inicio;
    private String domingo_manha_fim;
    private String domingo_tarde_inicio;
    private String domingo_tarde_fim;
    private List<Setor_bot> opcoes;
    private Cliente cliente_obj;

    public static Bot_config carregaBot_Config(Long id, DAO_CERES_BOT dao) throws Exception {
        Bot_config config = dao.listObject(Bot_config[].class, "bot_config?id=eq." + id)[0];
        config.opcoes = Arrays.asList(dao.listObject(Setor_bot[].class, "setor_bot?bot_config=eq." + id + "&order=numero"));
        return config;
    }

    public Long getId() { return id; }
    public String getNumero() { return numero; }
    public Long getCliente() { return cliente; }
    public String getMensagem_inicial() { return mensagem_inicial; }
    public String getMensagem_encerrado_cliente() { return mensagem_encerrado_cliente; }
    public String getMensagem_fora_de_horario() { return mensagem_fora_de_horario; }
    public boolean isHabilitar_verificacao_horario() { return habilitar_verificacao_horario; }
    public List<Setor_bot> getOpcoes() { return opcoes; }
    public Cliente getCliente_obj() { return cliente_obj; }
    public void setCliente_obj(Cliente cliente_obj) { this.cliente_obj = cliente_obj; }
    public String getSegunda_manha_inicio() { return segunda_manha_inicio; }
    public String getSegunda_manha_fim() { return segunda_manha_fim; }
    public String getSegunda_tarde_inicio() { return segunda_tarde_inicio; }
    public String getSegunda_tarde_fim() { return segunda_tarde_fim; }
    public String getTerca_manha_inicio() { return terca_manha_inicio; }
    public String getTerca_manha_fim() { return terca_manha_fim; }
    public String getTerca_tarde_inicio() { return terca_tarde_inicio; }
    public String getTerca_tarde_fim() { return terca_tarde_fim; }
    public String getQuarta_manha_inicio() { return quarta_manha_inicio; }
    public String getQuarta_manha_fim() { return quarta_manha_fim; }
    public String getQuarta_tarde_inicio() { return quarta_tarde_inicio; }
    public String getQuarta_tarde_fim() { return quarta_tarde_fim; }
    public String getQuinta_manha_inicio() { return quinta_manha_inicio; }
    public String getQuinta_manha_fim() { return quinta_manha_fim; }
    public String getQuinta_tarde_inicio() { return quinta_tarde_inicio; }
    public String getQuinta_tarde_fim() { return quinta_tarde_fim; }
    public String getSexta_manha_inicio() { return sexta_manha_inicio; }
    public String getSexta_manha_fim() { return sexta_manha_fim; }
    public String getSexta_tarde_inicio() { return sexta_tarde_inicio; }
    public String getSexta_tarde_fim() { return sexta_tarde_fim; }
    public String getSabado_manha_inicio() { return sabado_manha_inicio; }
    public String getSabado_manha_fim() { return sabado_manha_fim; }
    public String getSabado_tarde_inicio() { return sabado_tarde_inicio; }
    public String getSabado_tarde_fim() { return sabado_tarde_fim; }
    public String getDomingo_manha_inicio() { return domingo_manha_inicio; }
    public String getDomingo_manha_fim() { return domingo_manha_fim; }
    public String getDomingo_tarde_inicio() { return domingo_tarde_inicio; }
    public String getDomingo_tarde_fim() { return domingo_tarde_fim; }
}
