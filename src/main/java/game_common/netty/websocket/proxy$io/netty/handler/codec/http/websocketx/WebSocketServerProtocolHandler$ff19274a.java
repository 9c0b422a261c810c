/*
 * Gives Netty's WebSocket server protocol handler the same run-time override scheme. Every
 * overridden method, including the decoder hooks acceptInboundMessage and decode, looks up its own
 * name in a volatile map of functions. A function found there is called with this plus the
 * method's arguments; otherwise the superclass version runs. The eight constructors only pass
 * their arguments to the matching superclass constructor, so the map stays null, and all calls go
 * to super, until __initClojureFnMappings installs it. __updateClojureFnMappings then merges in
 * more entries, and checked exceptions leave through rethrow.
 */
package game_common.netty.websocket.proxy$io.netty.handler.codec.http.websocketx;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.util.List;

public class WebSocketServerProtocolHandler$ff19274a extends WebSocketServerProtocolHandler implements IProxy {
    /**
     * Same role as in the inbound adapter: method name to function, volatile for cross-thread
     * visibility, and null until init.
     */
    private volatile IPersistentMap __clojureFnMap;

    /**
     * Pure pass-through; none of the constructors touches the function table, so handshake
     * settings are fixed here while behaviour is attached afterwards.
     */
    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize) {
        super(websocketPath, subprotocols, allowExtensions, maxFrameSize);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch) {
        super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch, boolean checkStartsWith) {
        super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch, checkStartsWith);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch, boolean checkStartsWith, boolean dropPongFrames) {
        super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch, checkStartsWith, dropPongFrames);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath) {
        super(websocketPath);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, boolean checkStartsWith) {
        super(websocketPath, checkStartsWith);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols) {
        super(websocketPath, subprotocols);
    }

    public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions) {
        super(websocketPath, subprotocols, allowExtensions);
    }

    @Override
    public void __initClojureFnMappings(IPersistentMap map) {
        // Overwrites the table outright; anything mapped before is gone.
        __clojureFnMap = map;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap map) {
        // Adds or overrides entries on top of the current map, so keys not named in the argument
        // keep their old functions. It fails if no map was installed first.
        __clojureFnMap = (IPersistentMap) __clojureFnMap.cons(map);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return __clojureFnMap;
    }

    public Object clone() {
        try {
            Object fn = RT.get(__clojureFnMap, "clone");
            // The try covers the checked CloneNotSupportedException that Object.clone declares.
            return fn != null ? ((IFn)fn).invoke(this) : super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String toString() {
        Object fn = RT.get(__clojureFnMap, "toString");
        // The result is cast to String, so a function returning a non-String value throws
        // ClassCastException.
        return fn != null ? (String) ((IFn)fn).invoke(this) : super.toString();
    }

    public void ensureNotSharable() {
        Object fn = RT.get(__clojureFnMap, "ensureNotSharable");
        if(fn != null){
            ((IFn)fn).invoke(this);
        } else {
            super.ensureNotSharable();
        }
    }

    public void channelInactive(ChannelHandlerContext ctx) {
        try {
            // With a function mapped, super is skipped, so the handler's own inactive handling
            // runs only if the function calls it.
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

    public boolean isSharable() {
        Object fn = RT.get(__clojureFnMap, "isSharable");
        // The function's result must be a Boolean; nil gives a NullPointerException on unboxing.
        return fn != null ? ((Boolean) ((IFn)fn).invoke(this)).booleanValue() : super.isSharable();
    }

    public int hashCode() {
        Object fn = RT.get(__clojureFnMap, "hashCode");
        // intValue narrows the function's Number, so a Double of 3.9 becomes 3 and a Long of 2^32
        // + 1 becomes 1.
        return fn != null ? ((Number) ((IFn)fn).invoke(this)).intValue() : super.hashCode();
    }

    public boolean equals(Object obj) {
        Object fn = RT.get(__clojureFnMap, "equals");
        // Called as (this, obj); the result must be a Boolean.
        return fn != null ? ((Boolean) ((IFn)fn).invoke(this, obj)).booleanValue() : super.equals(obj);
    }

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

    public boolean acceptInboundMessage(Object msg) {
        try {
            Object fn = RT.get(__clojureFnMap, "acceptInboundMessage");
            // Decides whether a message is handed to decode. A mapped function gets (this, msg)
            // and must return a Boolean; in the decoder base, false lets the message pass on
            // without decoding.
            return fn != null ? ((Boolean) ((IFn)fn).invoke(this, msg)).booleanValue() : super.acceptInboundMessage(msg);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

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

    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        try {
            // The function receives (this, ctx, evt) and replaces the superclass handling of the
            // event.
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

    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // A mapped function replaces super.channelRead entirely. That superclass path is where
            // the decoder base calls acceptInboundMessage and decode, so functions mapped under
            // those keys are reached only if the channelRead function calls back into it.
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

    public void handlerAdded(ChannelHandlerContext ctx) {
        // The only event method here without a try, since neither branch throws a checked
        // exception. A function mapped under handlerAdded skips whatever setup the superclass does
        // when the handler joins a pipeline.
        Object fn = RT.get(__clojureFnMap, "handlerAdded");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx);
            } else {
                super.handlerAdded(ctx);
            }
    }

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        try {
            // Receives (this, ctx, cause); when mapped, the superclass never sees the exception.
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

    /**
     * The function receives (this, ctx, frame, out) and should add its results to out. In the
     * decoder base, each entry of out is passed to the next handler once decode returns.
     */
    public void decode(ChannelHandlerContext ctx, WebSocketFrame frame, List out) {
        try {
            // The compiler's bridge for the generic base decode(ctx, Object, List) casts to
            // WebSocketFrame and lands here, so this one "decode" key serves every decode call.
            Object fn = RT.get(__clojureFnMap, "decode");
            if(fn != null){
                ((IFn)fn).invoke(this, ctx, frame, out);
            } else {
                super.decode(ctx, frame, out);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T resolves to RuntimeException where it is called, so no throws clause is needed, yet
        // the original throwable is thrown unchanged. The return type exists only so callers can
        // write throw rethrow(t).
        throw (T) thrown;
    }
}
