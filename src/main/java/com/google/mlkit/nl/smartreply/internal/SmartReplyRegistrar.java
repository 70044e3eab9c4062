package com.google.mlkit.nl.smartreply.internal;

import android.content.Context;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

import unnamed.ComponentRegistryHolder;
import unnamed.ServiceLocator;
import unnamed.ComponentBuilder;
import unnamed.AppSettings;
import unnamed.ComponentDefinition;
import unnamed.CallbackHolder;
import unnamed.ThickSmartReplyModel;
import unnamed.ServiceFactory;
import unnamed.ComponentResult;
import unnamed.ConfigFactory;
import unnamed.DependencySpec;
import unnamed.Preconditions2;
import unnamed.ComponentRegistry;
import unnamed.ConcatUtils;

/**
 * Registers two components: AppSettings, which depends on Context and ThickSmartReplyModel, and
 * ServiceLocator, which depends on AppSettings and CallbackHolder.
 */
public class SmartReplyRegistrar
implements ComponentRegistrar {
    @Override
    public final List getComponents() {
        Object[] objectArray = new Object[2];
        ComponentBuilder settingsBuilder = ComponentDefinition.create(AppSettings.class);
        int index = 0;
        settingsBuilder.add(new DependencySpec(1, 0, Context.class));
        settingsBuilder.add(new DependencySpec(2, 0, ThickSmartReplyModel.class));
        settingsBuilder.factory = ConfigFactory.PROVIDER;
        objectArray[0] = settingsBuilder.build();
        ComponentBuilder locatorBuilder = ComponentDefinition.create(ServiceLocator.class);
        locatorBuilder.add(new DependencySpec(1, 0, AppSettings.class));
        locatorBuilder.add(new DependencySpec(1, 0, CallbackHolder.class));
        locatorBuilder.factory = ServiceFactory.CREATOR;
        objectArray[1] = locatorBuilder.build();
        // Both slots must be filled before the list is built. A null slot is reported with its
        // index through Preconditions2.fail, and null is returned in place of a list.
        for (; index < 2; index++) {
            ComponentRegistry registry = ComponentRegistryHolder.REGISTRY;
            if (objectArray[index] == null) {
                Preconditions2.fail(ConcatUtils.withIndex(index, "at index "));
                return null;
            }
        }
        ComponentRegistry registry = ComponentRegistryHolder.REGISTRY;
        return new ComponentResult(2, objectArray);
    }
}
