/*
 * Chooses, for each WakeupType, the serializer that decides how a wakeup word is written to JSON.
 * Most add and update types get a WakeupWordJsonBuilder configured by a chain of with* calls, and
 * the chain differs by type. UPDATE_MINOR uses SimpleWordJsonConverter instead. The clear types,
 * and any type not listed, get EmptyWakeupWordSerializer. The tag is passed unchanged to the
 * builder or converter.
 */
package com.quavador.dui.dds.agent.wakeup.word;

class WakeupSerializerFactory {
    static WakeupWordSerializer create(String tag, WakeupType type) {
        // Switching on a null enum throws NullPointerException, which is why WakeupWordIntent
        // rejects a null type before it calls this.
        switch (type) {
            case ADD_MAIN:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreeting();
            // Every remove type only calls withName on its builder.
            case REMOVE_MAIN:
                return WakeupWordJsonBuilder.create(tag)
                        .withName();
            case UPDATE_MAIN:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreeting();
            // UPDATE_MINOR is the only type that uses SimpleWordJsonConverter rather than the
            // builder.
            case UPDATE_MINOR:
                return SimpleWordJsonConverter.createInstance(tag);
            // Only the command add and update chains call withAction.
            case ADD_COMMAND:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreeting()
                        .withAction();
            case REMOVE_COMMAND:
                return WakeupWordJsonBuilder.create(tag)
                        .withName();
            case UPDATE_COMMAND:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreeting()
                        .withAction();
            // The shortcut and quickstart chains stop after withThreshold and never call
            // withGreeting.
            case ADD_SHORTCUT:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case REMOVE_SHORTCUT:
                return WakeupWordJsonBuilder.create(tag)
                        .withName();
            case UPDATE_SHORTCUT:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case ADD_QUICKSTART:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case REMOVE_QUICKSTART:
                return WakeupWordJsonBuilder.create(tag)
                        .withName();
            case UPDATE_QUICKSTART:
                return WakeupWordJsonBuilder.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            // The clear types fall through to default, so a new enum constant left out of this
            // switch also silently gets the empty serializer.
            case CLEAR_MAIN:
            case CLEAR_COMMAND:
            case CLEAR_SHORTCUT:
            case CLEAR_QUICKSTART:
            default:
                return EmptyWakeupWordSerializer.create();
        }
    }
}
