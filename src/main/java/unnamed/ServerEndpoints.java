package unnamed;

/**
 * The addresses of the backend: the director, which hands out the gateway, and the gateway.
 */
public final class ServerEndpoints
{
    public static final Endpoint directorEndpoint = new Endpoint();
    public static final Endpoint gatewayEndpoint = new Endpoint();

    private ServerEndpoints()
    {
    }

    public static final class Endpoint
    {
        private volatile String url;

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }
    }
}
