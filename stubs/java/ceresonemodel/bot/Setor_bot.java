/*
 * Stand-in da classe Setor_bot da biblioteca ceresonemodel: uma opção do menu do bot
 * (bot.setor_bot).
 */
package ceresonemodel.bot;

public class Setor_bot {

    private int numero;
    private String nome;
    private String tipo;
    private String view_usuarios;

    public int getNumero() { return numero; }
    public String getNome() { return nome; }
    public String getTipo() { return tipo; }
    public String getView_usuarios() { return view_usuarios; }

    @Override
    public String toString() {
        return numero + " - " + nome;
    }
}
