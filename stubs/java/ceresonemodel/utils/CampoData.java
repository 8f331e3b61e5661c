/*
 * Stand-in da classe CampoData da biblioteca ceresonemodel: formatação de datas.
 */
package ceresonemodel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CampoData {

    public static String dataToString(Date data) {
        return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(data);
    }
}
