package unnamed;

/**
 * What the desktop and the user's account give.
 */
public final class DesktopUtils
{
    private DesktopUtils()
    {
    }

    /**
     * The ALLOWED_USER value when not all users may use the backup: the current user's name.
     */
    public static String getDisabledValue()
    {
        return System.getProperty("user.name");
    }

    public static void openUrl(String url)
    {
        ApplicationController.instance.getHostServices().showDocument(url);
    }
}
