/*
 * Stand-in da classe Fatura da biblioteca ceresonemodel: uma linha de view_fatura do laboratório.
 */
package ceresonemodel.fatura;

import java.util.Date;

public class Fatura {

    private int numero;
    private Date data;
    private String dataceres_id;

    public Date getData() { return data; }
    public String getDataceres_id() { return dataceres_id; }

    @Override
    public String toString() {
        return String.valueOf(numero);
    }
}
