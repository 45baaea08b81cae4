/*
 * Base for channel tables kept in three static arrays that subclasses fill in init(). Because the
 * arrays are static, every instance and subclass shares them. getIndex turns a channel type into a
 * position, and the name and next-channel lookups read the arrays at that position.
 */
package com.dorbevan.aitelcomm.music.content;

public abstract class AbsChannelCfg {
    public static String[] TAB_FM_TYPES;
    public static String[] TAB_FM_NAMES;
    public static String[] TAB_SDSBRAIN_ACTION;

    protected abstract void init();
    public AbsChannelCfg() {
        // init() runs from the superclass constructor before any subclass field initializers, so
        // it must not depend on subclass instance fields.
        init();
    }

   /**
    * An unknown or null channel yields index 0, the first entry. TAB_FM_NAMES and TAB_FM_TYPES
    * must already be non-null.
    */
   protected int getIndex(String channel){
       int i;
       int index=0;

       for(i=0;i<TAB_FM_NAMES.length;i++){
           if(TAB_FM_TYPES[i].equals(channel)){
               index=i;
               break;
           }
       }
       return index;
   }

    public String getChannelName(String channel) {

        int index=getIndex(channel);

        return TAB_FM_NAMES[index%TAB_FM_NAMES.length];
    }

    public String getNextChannel(String nowChannel) {

        int index=getIndex(nowChannel);
        // Steps back one entry with wrap-around: with 4 types, index 2 gives entry 1 and index 0
        // gives entry 3.
        return TAB_FM_TYPES[  (TAB_FM_TYPES.length + (index - 1)) % TAB_FM_TYPES.length];
    }

   public abstract String[] getFmType();

   public abstract String[] getFmName();

   public abstract String[] getSdsAction();
}
