/*
 * Stand-in da classe Pedido da biblioteca ceresonemodel: uma linha de view_pedido do laboratório.
 */
package ceresonemodel.analise;

import java.util.Date;

public class Pedido {

    private Long id;
    private int numero;
    private int ano;
    private String view_cliente_nome;
    private String view_fazenda_nome;
    private String view_fazenda_proprietario;
    private boolean dataceres_aguardar_pagamento;
    private Date view_fatura_datapagamento;
    private Date previsao;

    public Long getId() { return id; }
    public String getView_cliente_nome() { return view_cliente_nome; }
    public String getView_fazenda_nome() { return view_fazenda_nome; }
    public String getView_fazenda_proprietario() { return view_fazenda_proprietario; }
    public boolean isDataceres_aguardar_pagamento() { return dataceres_aguardar_pagamento; }
    public Date getView_fatura_datapagamento() { return view_fatura_datapagamento; }
    public Date getPrevisao() { return previsao; }

    @Override
    public String toString() {
        return numero + "/" + ano;
    }
}
