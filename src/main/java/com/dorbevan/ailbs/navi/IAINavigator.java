/*
 * Binder interface that declares no calls of its own beyond asBinder. Its Stub answers only the
 * descriptor query and leaves every other code to Binder. asInterface returns the local stub when
 * the binder lives in this process and otherwise wraps the remote binder in a Proxy.
 */
package com.dorbevan.ailbs.navi;

import android.os.RemoteException;

public interface IAINavigator extends android.os.IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends android.os.Binder implements IAINavigator {
    /**
     * Key that attachInterface registers and that queryLocalInterface and the descriptor query
     * compare against.
     */
    private static final java.lang.String DESCRIPTOR = "com.dorbevan.ailbs.navi.IAINavigator";
    
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface on this binder return it
      // directly.
      this.attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Cast an IBinder object into an com.dorbevan.ailbs.navi.IAINavigator interface,
     * generating a proxy if needed.
     */
    public static IAINavigator asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A binder from this process yields its stub; a remote binder yields null here and gets a
      // Proxy.
      if (((iin != null) && (iin instanceof IAINavigator))) {
        return ((IAINavigator) iin);
      }
      return new Proxy(obj);
    }
    
    @Override
    public android.os.IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        // Answers the standard interface query with DESCRIPTOR so a caller can check which
        // interface it is bound to.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      // Every other transaction code goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy implements IAINavigator {
      private android.os.IBinder mRemote;
      
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }
      
      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }
      
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }
}
