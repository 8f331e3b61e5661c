/*
 * Stand-in da classe LaudoAnexo da biblioteca ceresonemodel: o arquivo de um laudo
 * (view_laudoanexo do laboratório), guardado em bucket/view_s3.
 */
package ceresonemodel.analise;

public class LaudoAnexo {

    private String view_laudo_numero_ano;
    private String nome;
    private String bucket;
    private String view_s3;

    public String getView_laudo_numero_ano() { return view_laudo_numero_ano; }
    public String getNome() { return nome; }
    public String getBucket() { return bucket; }
    public String getView_s3() { return view_s3; }
}
