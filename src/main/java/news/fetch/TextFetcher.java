package news.fetch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;

public class TextFetcher {

    /**
     * Never returns null. On any failure, a read cut off partway included, it returns "".
     * Lines are rejoined with "\n" whatever their original endings. Only "big5" names a charset;
     * any other name, "UTF-8" included, uses the platform default. A null charsetName throws
     * inside the try and yields "".
     */
    public static String fetchText(String url, String charsetName) {

        StringBuilder textBuilder = new StringBuilder();
        BufferedReader reader = null;

        try {
            java.net.URL urlObj = new java.net.URL(url);
            URLConnection urlConnection = urlObj.openConnection();

            if(charsetName.equalsIgnoreCase("big5") == true) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "big5"), 8);
            } else {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 8);
            }

            String line;

            while ((line = reader.readLine()) != null)
            {
                textBuilder.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            textBuilder.setLength(0);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return textBuilder.toString();
    }
}
