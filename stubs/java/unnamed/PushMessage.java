/*
 * Stand-in for the push SDK's message type (unnamed.PushMessage; the SDK is not served here): the
 * fields that ClientService hands to the app's push service.
 */
package unnamed;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public long time;
    public String title;
    public String content;
    public String packageName;
    public int isMain;
    public String url;
    public int originServer;
}
