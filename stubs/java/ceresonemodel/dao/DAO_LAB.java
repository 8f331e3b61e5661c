/*
 * Stand-in do DAO de laboratório da biblioteca ceresonemodel: o schema do laboratório
 * (codlab_nome) no banco ceres do host "ip".
 */
package ceresonemodel.dao;

public class DAO_LAB extends DAO_CERES {

    public DAO_LAB(String ip, String codlab_nome) {
        super(ip, codlab_nome);
    }
}
