/*
 * Lets a Netty inbound channel handler take its behaviour at run time from a map of functions
 * keyed by method name. Each overridden method looks up its own name as a String key in the
 * volatile map. If a function is there, it is called with this object followed by the method's
 * arguments; otherwise the superclass version runs. __initClojureFnMappings installs the map and
 * __updateClojureFnMappings merges more entries into it, so init must come first. Checked
 * exceptions from either branch leave through rethrow unchanged.
 */
package game_common.netty.websocket.proxy$io.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChannelInboundHandlerAdapter$ff19274a extends ChannelInboundHandlerAdapter implements IProxy {
    /**
     * Table from method name to function. It is volatile so that a map stored from one thread is
     * seen by the event-loop thread on its next lookup. It is null until __initClojureFnMappings
     * runs, and RT.get on null yields null, so every method falls back to super.
     */
    private volatile IPersistentMap __clojureFnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap map) {
        // Replaces the whole table, dropping any earlier entries.
        __clojureFnMap = map;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap map) {
        // Merges rather than replaces: cons of a map adds each entry, and a key already present
        // takes the new function. For example, {channelRead f} updated with {channelRead g,
        // channelActive h} leaves channelRead mapped to g and adds channelActive. It needs a map
        // already set by __initClojureFnMappings, because it calls cons on the current one.
        __clojureFnMap = (IPersistentMap) __clojureFnMap.cons(map);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return __clojureFnMap;
    }

    @Override
    public Object clone() {
        try {
            // The function gets only this, and its return value is used as the clone. The try
            // exists because Object.clone declares the checked CloneNotSupportedException, which
            // rethrow passes on.
            Object fn = RT.get(__clojureFnMap, "clone");
            return fn != null ? ((IFn)fn).invoke(this) : super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        Object fn = RT.get(__clojureFnMap, "toString");
        // A mapped function must return a String or nil; any other type fails the cast with
        // ClassCastException.
        return fn != null ? (String) ((IFn)fn).invoke(this) : super.toString();
    }

    @Override
    public void ensureNotSharable() {
        // No try here: IFn.invoke declares no checked exception and neither does this superclass
        // call, or the method would not compile.
        Object fn = RT.get(__clojureFnMap, "ensureNotSharable");
        if(fn != null){
            ((IFn)fn).invoke(this);
        } else {
            super.ensureNotSharable();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        try {
            // When a function is mapped, super is not called at all. The adapter's default
            // forwarding of the event along the pipeline is then skipped unless the function fires
            // it through ctx itself.
            Object fn = RT.get(__clojureFnMap, "channelInactive");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelInactive(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isSharable() {
        Object fn = RT.get(__clojureFnMap, "isSharable");
        // The function must return a Boolean; nil unboxes to a NullPointerException.
        return fn != null ? ((Boolean) ((IFn)fn).invoke(this)).booleanValue() : super.isSharable();
    }

    @Override
    public int hashCode() {
        Object fn = RT.get(__clojureFnMap, "hashCode");
        // Any Number is accepted and narrowed by intValue, so a Long of 4294967297 (2^32 + 1)
        // hashes as 1.
        return fn != null ? ((Number) ((IFn)fn).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        Object fn = RT.get(__clojureFnMap, "equals");
        // The function receives (this, obj) and must return a Boolean, as with isSharable.
        return fn != null ? ((Boolean) ((IFn)fn).invoke(this, obj)).booleanValue() : super.equals(obj);
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "channelWritabilityChanged");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelWritabilityChanged(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "handlerRemoved");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.handlerRemoved(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        try {
            // Three arguments reach the function: this, ctx and the event object.
            Object fn = RT.get(__clojureFnMap, "userEventTriggered");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx, evt);
            } else {
                super.userEventTriggered(ctx, evt);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "channelUnregistered");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelUnregistered(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "channelReadComplete");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelReadComplete(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "channelActive");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelActive(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // The function receives (this, ctx, msg) and takes over the message completely.
            // super.channelRead declares a checked Exception, which is why the body sits in a try.
            Object fn = RT.get(__clojureFnMap, "channelRead");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx, msg);
            } else {
                super.channelRead(ctx, msg);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "channelRegistered");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.channelRegistered(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        try {
            Object fn = RT.get(__clojureFnMap, "handlerAdded");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.handlerAdded(ctx);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        try {
            // A mapped function gets the cause as its third argument and decides whether the
            // failure is passed further along.
            Object fn = RT.get(__clojureFnMap, "exceptionCaught");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx, cause);
            } else {
                super.exceptionCaught(ctx, cause);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so callers need no throws clause
        // while the original throwable is still thrown as is. The RuntimeException return type
        // only lets callers write throw rethrow(t) as a terminating statement; the method never
        // returns normally.
        throw (T) thrown;
    }
}
