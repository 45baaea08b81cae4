/*
 * Wraps a Bluetooth serial link, reached through BluetoothConnection, and turns its handler
 * messages into listener callbacks. A caller creates the connection object and calls setSecure
 * while it is idle to start it. It then connects either by address or by part of a device name.
 * State changes, received bytes, device identity and toast requests arrive on the private handler,
 * which tracks whether a device is connected or an attempt is pending and reports connect,
 * disconnect, failure and data events. Connecting by name installs its own listener, which cycles
 * through the bonded devices whose names match.
 */
package com.honeywell.obd.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

@SuppressLint("NewApi")
public class SppConnection{ 

  private Context context;

  private StateListener stateListener = null;
  private DataListener dataListener = null;
  private ConnectionListener connectListener = null;
  /**
   * Listener installed by connectByName. It replaces connectListener, so any listener set earlier
   * stops receiving events.
   */
  private ConnectionListener retryListener;
  private DeviceTryListener deviceTryListener = null;

  private BluetoothAdapter adapter = null;
  private BluetoothConnection connection = null;

  private String deviceName = null;
  private String deviceAddress = null;

  private boolean searching = false;
  private boolean retrying = false;
  private boolean deviceConnected = false;
  private boolean connecting = false;

  /**
   * Gates the retry cycle: it is set true whenever the connection is started and false whenever it
   * is stopped.
   */
  private boolean reconnectEnabled = false;
  private String targetName = "";
  private boolean secure = true;

  private int deviceIndex = 0;

	public SppConnection(Context context) {
	  this.context = context;
	  adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/*
	 * Declare / definition of interface event handler
	 */

  public interface StateListener {
    public void onStateChanged(int state);
  }

  public interface ConnectionListener {
    public void onDeviceDisconnected();
    public void onDeviceConnected(String name, String address);
    public void onDeviceConnectionFailed();
  }

  public void setConnectListener(ConnectionListener listener) {
    connectListener = listener;
  }

  public interface DataListener {
    public void onDataReceived(byte[] data, String message);
  }

  public void setDataListener(DataListener listener) {
    this.dataListener = listener;
  }

  /**
   * Requires createConnection to have run first, because connection is null until then.
   */
  public void connect(String address) {
    BluetoothDevice device = adapter.getRemoteDevice(address);
    connection.connect(device);
  }

  public void send(String message, boolean newline) {
    // state 3: connected
    if (connection.getState() == 3) {
      // When the state is not 3 the message is dropped without notice. With newline true, "abc" is
      // written as "abc\r\n".
      if (newline)
        message += "\r\n";

      connection.write(message.getBytes());
    }
  }

  /**
   * Takes effect only on an idle connection and does nothing while connecting or connected. The
   * flag is kept for later restarts in disconnect.
   */
  public void setSecure(boolean secure) {
    if (connection != null) {
      // state 0: idle
      if (connection.getState() == 0) {
        reconnectEnabled = true;
        connection.start(secure);
        this.secure = secure;
      }
    }
  }


  public boolean isAdapterEnabled() {
    return adapter.isEnabled();
  }

  public void enableAdapter() {
    adapter.enable();
  }

  public String[] getBondedNames() {
    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
    String[] deviceNames=new String[pairedDevices.size()];
    int g=0;
    for(BluetoothDevice device:pairedDevices){
      deviceNames[g]=device.getName();
      g++;
    }
    return deviceNames;
  }

  public String[] getBondedAddresses() {
    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
    String[] deviceAddresses=new String[pairedDevices.size()];
    int g=0;
    for(BluetoothDevice device:pairedDevices){
      deviceAddresses[g]=device.getAddress();
      g++;
    }
    return deviceAddresses;
  }

  public interface DeviceTryListener {
    public void onSearchStart();
    public void onDeviceTrying(String name, String address);
  }

  public void connectByName(String name) {
    // Prevent hitting if arleady working on it
    if (!retrying) {
      // Re-entry is blocked while retrying stays true. The handler clears it only on a disconnect
      // and then calls this method again at once with the saved name.
      targetName = name;
      retrying = true;
      searching = true;

      if (deviceTryListener != null)
        deviceTryListener.onSearchStart();

      ArrayList<String> deviceAddresses  = new ArrayList<String>();
      ArrayList<String> deviceName = new ArrayList<String>();
      String [] tempNames = getBondedNames();
      String [] tempAddresses = getBondedAddresses();

      // Keeps bonded devices whose name contains the given text, so "OBD" matches both "OBDII" and
      // "My OBD". The two lists stay paired by index.
      for(int i = 0; i < tempNames.length; i++){
        if(tempNames[i] != null && tempNames[i].contains(name)){
          deviceAddresses.add(tempAddresses[i]);
          deviceName.add(tempNames[i]);
        }
      }

      retryListener = new ConnectionListener(){
        public void onDeviceDisconnected() { }
        // After each failure the next match is tried, wrapping around: with three matches, a
        // failure at index 2 moves back to index 0. Nothing is retried once reconnectEnabled is
        // false.
        public void onDeviceConnectionFailed() {
          Log.e("CHeck","Failed");
          if (reconnectEnabled) {
            if (retrying) {
              deviceIndex++;
              if (deviceIndex >= deviceAddresses.size())
                deviceIndex = 0;
              connect(deviceAddresses.get(deviceIndex));
              Log.e("CHeck","Connect");
              if (deviceTryListener != null)
                deviceTryListener.onDeviceTrying(deviceName.get(deviceIndex), deviceAddresses.get(deviceIndex));
            }else{
              retryListener = null;
              searching = false;
            }
          }
        }
        public void onDeviceConnected(String name, String address) {
          retryListener = null;
          searching = false;
        }
      };
      setConnectListener(retryListener);
      deviceIndex = 0;

      if (deviceTryListener != null)
        deviceTryListener.onDeviceTrying(tempNames[deviceIndex], tempAddresses[deviceIndex]);

      // Start connecting
      if(deviceAddresses.size() > 0)
        connect(deviceAddresses.get(deviceIndex));
      else
        Toast.makeText(context, "Device name mismatch", Toast.LENGTH_SHORT).show();
    }
  }

  public boolean hasConnection() {
    return (connection != null);
  }

  public void createConnection() {
    connection = new BluetoothConnection(context, handler);
  }

  /**
   * Stops at once and again 500 ms later. The delayed Handler binds to the calling thread's
   * Looper, so the calling thread must have one.
   */
  public void stopConnection() {
    if (connection != null) {
      reconnectEnabled = false;
      connection.stop();
    }

    // Stop once more after a short delay
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (connection != null) {
          reconnectEnabled = false;
          connection.stop();
        }
      }
    }, 500);
  }

 /*
  * Stop the current connection and start again when idle
  */
  public void disconnect() {
    // Restarts with the stored secure flag only if stop leaves the connection idle (state 0),
    // which re-enables the retry cycle.
    if (connection != null) {
      reconnectEnabled = false;
      connection.stop();
      if (connection.getState() == 0) {
        reconnectEnabled = true;
        connection.start(secure);
      }
    }
  }

  // what: 1 state change, 2 read, 3 write, 4 device name, 5 toast
  // arg1 state: 2 connecting, 3 connected
  @SuppressLint("HandlerLeak")
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (stateListener != null)
            stateListener.onStateChanged(msg.arg1);
          // Any state other than 3 after a device was reported connected counts as a disconnect.
          // An active name search is restarted and the stored identity is cleared.
          if (deviceConnected && msg.arg1 != 3) {
            if (connectListener != null)
              connectListener.onDeviceDisconnected();

            if (retrying) {
              retrying = false;
              connectByName(targetName);
            }

            deviceConnected = false;
            deviceName = null;
            deviceAddress = null;
          }
          // Tracks one attempt: the first state 2 opens it, and the next state change closes it
          // and reports failure unless that state is 3. For example, 2 then 1 reports failure,
          // while 2 then 3 does not.
          if (!connecting && msg.arg1 == 2) {
            connecting = true;
          } else if (connecting) {
            if (msg.arg1 != 3 && connectListener!=null)
              connectListener.onDeviceConnectionFailed();
            connecting = false;
          }
          break;  
        case 2: {
          byte[] data = (byte[]) msg.obj;
          String line = new String(data);
          // Only non-empty payloads reach the data listener, decoded with the platform default
          // charset.
          if (data != null && data.length > 0 && dataListener != null)
            dataListener.onDataReceived(data, line);
          break;
        }
        case 3:
          break;
        case 4:
          // Message 4 is the only place where a successful connection is announced and
          // deviceConnected is set.
          deviceName = msg.getData().getString("device_name");
          deviceAddress = msg.getData().getString("device_address");
          if (connectListener != null)
            connectListener.onDeviceConnected(deviceName, deviceAddress);
          deviceConnected = true;
          break;
        case 5:
          Toast.makeText(context, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
      }
    }
  };

}
