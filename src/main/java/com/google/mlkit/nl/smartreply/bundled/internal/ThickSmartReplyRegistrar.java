package com.google.mlkit.nl.smartreply.bundled.internal;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

import unnamed.ReleaseListIterator;
import unnamed.ListDefaults;
import unnamed.MessageSender;
import unnamed.ComponentBuilder;
import unnamed.ComponentDefinition;
import unnamed.ThickSmartReplyModel;
import unnamed.ComponentList;

/**
 * Registers exactly one component, ThickSmartReplyModel, built by a MessageSender factory, so the
 * returned list always holds that one entry.
 */
public class ThickSmartReplyRegistrar
implements ComponentRegistrar {
    @Override
    public final List getComponents() {
        Object[] objectArray = new Object[1];
        ComponentBuilder builder = ComponentDefinition.create(ThickSmartReplyModel.class);
        builder.type = 1;
        builder.factory = new MessageSender(19);
        objectArray[0] = builder.build();
        ReleaseListIterator iterator = ListDefaults.EMPTY;
        return new ComponentList(1, objectArray);
    }
}
