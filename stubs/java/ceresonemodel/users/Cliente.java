/*
 * Stand-in da classe Cliente da biblioteca ceresonemodel: o laboratório cliente (ceres.cliente),
 * cujo codlab_nome é o schema dos seus dados.
 */
package ceresonemodel.users;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

public class Cliente {

    private Long id;
    private String codlab_nome;
    private DAO_LAB dao;

    public static Cliente carregaCliente(Long id, DAO_CERES dao) throws Exception {
        return dao.listObject(Cliente[].class, "cliente?id=eq." + id)[0];
    }

    public String getCodlab_nome() { return codlab_nome; }
    public DAO_LAB getDao() { return dao; }
    public void setDao(DAO_LAB dao) { this.dao = dao; }
}
