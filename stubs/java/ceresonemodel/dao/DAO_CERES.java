/*
 * Stand-in do DAO da biblioteca ceresonemodel (do fabricante, não disponível aqui).
 * Executa os caminhos no estilo PostgREST (tabela?col=eq.v&col=gt.v&col=not.is.null&order=a,b)
 * como SQL no PostgreSQL do host "ip" (banco ceres, um schema por DAO) e mapeia as linhas
 * nos campos de mesmo nome das classes.
 */
package ceresonemodel.dao;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DAO_CERES {

    private final String ip;
    private final String schema;

    public DAO_CERES(String ip) {
        this(ip, "ceres");
    }

    DAO_CERES(String ip, String schema) {
        this.ip = ip;
        this.schema = schema;
    }

    public <T> T[] listObject(Class<T[]> tipo, String path) throws Exception {
        String[] partes = path.split("\\?", 2);
        List<Object> valores = new ArrayList<>();
        String sql = "select * from " + tabela(partes[0]) + filtro(partes.length > 1 ? partes[1] : "", valores);
        Class<?> classe = tipo.getComponentType();
        List<Object> lista = new ArrayList<>();
        try (Connection c = conecta(); ResultSet rs = prepara(c, sql, valores).executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Object objeto = classe.getDeclaredConstructor().newInstance();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Field f = campo(classe, md.getColumnName(i));
                    if (f != null && rs.getObject(i) != null)
                        f.set(objeto, rs.getObject(i));
                }
                lista.add(objeto);
            }
        }
        return lista.toArray(tipo.cast(Array.newInstance(classe, 0)));
    }

    public void includeObject(Object objeto, String tabela) throws Exception {
        List<String> colunas = new ArrayList<>();
        List<Object> valores = new ArrayList<>();
        try (Connection c = conecta()) {
            for (String coluna : colunas(c, tabela)) {
                Field f = campo(objeto.getClass(), coluna);
                if (f != null && f.get(objeto) != null) {
                    colunas.add(nome(coluna));
                    valores.add(f.get(objeto));
                }
            }
            String sql = "insert into " + tabela(tabela) + " (" + String.join(",", colunas) + ") values ("
                    + String.join(",", Collections.nCopies(colunas.size(), "?")) + ")";
            prepara(c, sql, valores).executeUpdate();
        }
    }

    public void updateObject(Object objeto, String path) throws Exception {
        String[] partes = path.split("\\?", 2);
        List<String> atribuicoes = new ArrayList<>();
        List<Object> valores = new ArrayList<>();
        try (Connection c = conecta()) {
            for (String coluna : colunas(c, partes[0])) {
                Field f = campo(objeto.getClass(), coluna);
                if (f != null) {
                    atribuicoes.add(nome(coluna) + " = ?");
                    valores.add(f.get(objeto));
                }
            }
            String sql = "update " + tabela(partes[0]) + " set " + String.join(",", atribuicoes) + filtro(partes[1], valores);
            prepara(c, sql, valores).executeUpdate();
        }
    }

    /** Executa uma função do banco e devolve a primeira coluna da primeira linha. */
    Object consulta(String sql, Object... valores) throws Exception {
        try (Connection c = conecta(); ResultSet rs = prepara(c, sql, List.of(valores)).executeQuery()) {
            rs.next();
            return rs.getObject(1);
        }
    }

    private Connection conecta() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://" + ip + ":5432/ceres", "postgres", "");
    }

    private static PreparedStatement prepara(Connection c, String sql, List<Object> valores) throws Exception {
        PreparedStatement st = c.prepareStatement(sql);
        for (int i = 0; i < valores.size(); i++)
            st.setObject(i + 1, valores.get(i), Types.OTHER);
        return st;
    }

    private static String filtro(String query, List<Object> valores) {
        List<String> condicoes = new ArrayList<>();
        String ordem = "";
        for (String par : query.split("&")) {
            if (par.isEmpty())
                continue;
            String[] chaveValor = par.split("=", 2);
            String[] operacao = chaveValor[1].split("\\.", 2);
            if (chaveValor[0].equals("order")) {
                List<String> colunas = new ArrayList<>();
                for (String c : chaveValor[1].split(","))
                    colunas.add(nome(c));
                ordem = " order by " + String.join(",", colunas);
            } else if (chaveValor[1].equals("not.is.null")) {
                condicoes.add(nome(chaveValor[0]) + " is not null");
            } else if (operacao[0].equals("eq")) {
                condicoes.add(nome(chaveValor[0]) + " = ?");
                valores.add(operacao[1]);
            } else if (operacao[0].equals("gt")) {
                condicoes.add(nome(chaveValor[0]) + " > ?");
                valores.add(operacao[1]);
            } else {
                throw new IllegalArgumentException("Filtro não suportado: " + par);
            }
        }
        return (condicoes.isEmpty() ? "" : " where " + String.join(" and ", condicoes)) + ordem;
    }

    private List<String> colunas(Connection c, String tabela) throws Exception {
        List<String> colunas = new ArrayList<>();
        ResultSetMetaData md = c.prepareStatement("select * from " + tabela(tabela) + " where false").executeQuery().getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
            colunas.add(md.getColumnName(i));
        return colunas;
    }

    private static Field campo(Class<?> classe, String nome) {
        try {
            Field f = classe.getDeclaredField(nome);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private String tabela(String tabela) {
        return nome(schema) + "." + nome(tabela);
    }

    private static String nome(String identificador) {
        return "\"" + identificador.replace("\"", "\"\"") + "\"";
    }
}
