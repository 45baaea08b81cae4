/*
 * Stores and reads one boolean under the key qplay_click in the store returned by the inherited
 * requireStore(context), and logs each access.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;

public class QplayPreHelper extends BasePrefProvider{

    public static void setQplayClick( Context context , boolean isQplayClick ){
        Logger.log("QplayPreHelper", "setQplayClick ==" + isQplayClick);
        requireStore(context).putBoolean("qplay_click" , isQplayClick);
    }

    public static boolean isQplayClick(Context context){
        Logger.log("QplayPreHelper", "isQPlayClick");
        // Returns false until setQplayClick has stored a value.
        return requireStore(context).getBoolean("qplay_click",  false);
    }
}
