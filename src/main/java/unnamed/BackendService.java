/*
 * Builds URLs from an endpoint URL, a path and encoded query parameters, and sends them with one
 * shared HttpClient; both the connect timeout and the request timeout come from AppConstants. send
 * returns the raw response. call adds the rule that only HTTP 200 counts, and fetchBackendInfo
 * reads that body as XML into a BackendInfo, wrapping IOException as UncheckedIOException.
 */
package unnamed;

import com.ralvotec.model.BackendInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.StringJoiner;

import javax.xml.bind.JAXB;

/**
 * The backend client: plain HTTP, query parameters, XML answers.
 */
public class BackendService
{
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(AppConstants.TIMEOUT_SECONDS)).build();

    /**
     * @param accountKey the account's key, or "generatetrial" before registration
     */
    public BackendInfo fetchBackendInfo(String accountKey)
    {
        try
        {
            return JAXB.unmarshal(new StringReader(call("GET", ServerEndpoints.directorEndpoint, "/backendinfo",
                    "accountKey", accountKey)), BackendInfo.class);
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * @return the body of an answer that is OK
     * @throws IOException when the backend refuses or cannot be reached
     */
    static String call(String method, ServerEndpoints.Endpoint endpoint, String path, String... parameters)
            throws IOException
    {
        HttpResponse<String> response = send(method, endpoint, path, parameters);
        if (response.statusCode() != HttpURLConnection.HTTP_OK)
        {
            // The message names the path and the status, for example "/backendinfo answered HTTP
            // 503".
            throw new IOException(path + " answered HTTP " + response.statusCode());
        }
        return response.body();
    }

    /**
     * @param parameters names and values, in turn
     */
    static HttpResponse<String> send(String method, ServerEndpoints.Endpoint endpoint, String path,
            String... parameters) throws IOException
    {
        // With no parameters the query is just "?"; pairs are joined by "&".
        StringJoiner query = new StringJoiner("&", "?", "");
        for (int i = 0; i < parameters.length; i += 2)
        {
            // Only values are URL-encoded, and names go in as written: ("username", "a b") gives
            // "username=a+b". An odd number of parameters makes parameters[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            query.add(parameters[i] + "=" + URLEncoder.encode(parameters[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(endpoint.getUrl() + path + query))
                .timeout(Duration.ofSeconds(AppConstants.TIMEOUT_SECONDS))
                .method(method, HttpRequest.BodyPublishers.noBody()).build();
        try
        {
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        }
        catch (InterruptedException ex)
        {
            // Sets the interrupt flag again, so callers can still see the interruption after it is
            // wrapped as IOException.
            Thread.currentThread().interrupt();
            throw new IOException(ex);
        }
    }
}
