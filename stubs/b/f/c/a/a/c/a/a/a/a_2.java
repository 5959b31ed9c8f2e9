package b.f.c.a.a.c.a.a.a;

import android.content.Context;

/**
 * Stand-in for the Google account OAuth2 credential (obfuscated name): the context, the scope text
 * and, in field c, the selected account name. The local Drive store keeps its folder under this
 * context's files dir.
 */
public class a_2 {
    public final Context context;
    public final String scope;
    public String c;

    public a_2(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }
}
