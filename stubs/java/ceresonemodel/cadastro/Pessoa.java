/*
 * Stand-in da classe Pessoa da biblioteca ceresonemodel: uma linha de view_pessoa do laboratório.
 */
package ceresonemodel.cadastro;

public class Pessoa {

    private Long id;

    public Long getId() { return id; }
}
