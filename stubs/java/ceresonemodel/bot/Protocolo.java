/*
 * Stand-in da classe Protocolo da biblioteca ceresonemodel: um atendimento de um cliente
 * (bot.protocolo), com o fluxo em que está e quem responde por ele.
 */
package ceresonemodel.bot;

import ceresonemodel.dao.DAO_CERES_BOT;

public class Protocolo {

    public static final String FLUXO_INICIAL = "FLUXO_INICIAL";
    public static final String FLUXO_CHAT_USUARIO = "FLUXO_CHAT_USUARIO";
    public static final String FLUXO_AUTENTICANDO_LAUDO = "FLUXO_AUTENTICANDO_LAUDO";
    public static final String FLUXO_SEGUNDAVIA_LAUDO = "FLUXO_SEGUNDAVIA_LAUDO";
    public static final String FLUXO_SEGUNDAVIA_FATURA = "FLUXO_SEGUNDAVIA_FATURA";
    public static final String ENCERRADO_USUARIO = "ENCERRADO_USUARIO";

    private Long id;
    private String responsavel;
    private String fluxo;
    private String status;
    private String identificacao;
    private int tentativas_segunda_via;

    public static Protocolo carregaProtocolo(Long id, DAO_CERES_BOT dao) throws Exception {
        return dao.listObject(Protocolo[].class, "protocolo?id=eq." + id)[0];
    }

    public Long getId() { return id; }
    public String getResponsavel() { return responsavel; }
    public void setResponsavel(String responsavel) { this.responsavel = responsavel; }
    public String getFluxo() { return fluxo; }
    public void setFluxo(String fluxo) { this.fluxo = fluxo; }
    public void setStatus(String status) { this.status = status; }
    public String getIdentificacao() { return identificacao; }
    public void setIdentificacao(String identificacao) { this.identificacao = identificacao; }
    public int getTentativas_segunda_via() { return tentativas_segunda_via; }
    public void setTentativas_segunda_via(int tentativas_segunda_via) { this.tentativas_segunda_via = tentativas_segunda_via; }
}
