// Stand-in for the speech SDK's voiceprint request bean (serialized as JSON by CoreHolder).
package com.quavador.libbase.export.bean;

public class VprintIntent {
}
