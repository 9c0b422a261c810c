/*
 * Subclasses Netty's WebSocket server protocol handler as a Clojure proxy. Each overridden method
 * looks up a function under its own name in a shared map; if one is found, it calls that function
 * with this handler followed by the method's arguments, and otherwise it defers to the superclass.
 * The map is installed with __initClojureFnMappings and can be extended later with
 * __updateClojureFnMappings, so behaviour can change while the handler sits in a pipeline. A
 * function that is found replaces the inherited method outright rather than wrapping it, and any
 * throwable it raises propagates unchanged.
 */
package link.websocket.proxy$io.netty.handler.codec.http.websocketx;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.util.List;

public class WebSocketServerProtocolHandler$ff19274a
  extends WebSocketServerProtocolHandler
  implements IProxy
{
  /**
   * Map from method name to function, read by every overriding method; it is volatile so a map
   * installed from one thread is seen by Netty event-loop threads without locking.
   */
  private volatile IPersistentMap fnMap;
  
  /**
   * Each constructor only forwards its arguments to the matching superclass constructor; none of
   * them touches fnMap, so it stays null until __initClojureFnMappings runs.
   */
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize)
  {
    super(websocketPath, subprotocols, allowExtensions, maxFrameSize);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch)
  {
    super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch, boolean checkStartsWith)
  {
    super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch, checkStartsWith);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions, int maxFrameSize, boolean allowMaskMismatch, boolean checkStartsWith, boolean dropPongFrames)
  {
    super(websocketPath, subprotocols, allowExtensions, maxFrameSize, allowMaskMismatch, checkStartsWith, dropPongFrames);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath)
  {
    super(websocketPath);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, boolean checkStartsWith)
  {
    super(websocketPath, checkStartsWith);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols)
  {
    super(websocketPath, subprotocols);
  }
  
  public WebSocketServerProtocolHandler$ff19274a(String websocketPath, String subprotocols, boolean allowExtensions)
  {
    super(websocketPath, subprotocols, allowExtensions);
  }
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    this.fnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    // Merges the given entries into the current map through cons, so a name already present is
    // rebound to the new function and the other entries are kept; it dereferences fnMap, so
    // __initClojureFnMappings must have run first or this throws NullPointerException.
    this.fnMap = ((IPersistentMap)this.fnMap.cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return this.fnMap;
  }
  
  public Object clone()
  {
    try
    {
      Object fn = RT.get(this.fnMap, "clone");
      if (fn != null) {
        return ((IFn)fn).invoke(this);
      }
      // Object.clone can throw the checked CloneNotSupportedException, which the catch passes on
      // unchanged through rethrow.
      return super.clone();
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public String toString()
  {
    Object fn = RT.get(this.fnMap, "toString");
    if (fn != null) {
      // The function's result is cast to String, so a function returning anything else fails here
      // with ClassCastException rather than at the caller.
      return (String)((IFn)fn).invoke(this);
    }
    return super.toString();
  }
  
  public void ensureNotSharable()
  {
    Object fn = RT.get(this.fnMap, "ensureNotSharable");
    if (fn != null)
    {
      ((IFn)fn).invoke(this);
      return;
    }
    super.ensureNotSharable();
  }
  
  public void channelInactive(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelInactive");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelInactive(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean isSharable()
  {
    Object fn = RT.get(this.fnMap, "isSharable");
    if (fn != null) {
      // The supplied function must return a Boolean, or this cast throws ClassCastException.
      return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
    }
    return super.isSharable();
  }
  
  public int hashCode()
  {
    Object fn = RT.get(this.fnMap, "hashCode");
    if (fn != null) {
      // Any Number is accepted and narrowed by intValue, which keeps only the low 32 bits; a Long
      // of 4294967297 therefore yields 1.
      return ((Number)((IFn)fn).invoke(this)).intValue();
    }
    return super.hashCode();
  }
  
  public boolean equals(Object other)
  {
    Object fn = RT.get(this.fnMap, "equals");
    if (fn != null) {
      // The function receives both this handler and the other object; equals and hashCode are
      // looked up separately, so keeping them consistent depends on which functions the map
      // supplies.
      return ((Boolean)((IFn)fn).invoke(this, other)).booleanValue();
    }
    return super.equals(other);
  }
  
  public void channelWritabilityChanged(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelWritabilityChanged");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelWritabilityChanged(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public boolean acceptInboundMessage(Object msg)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "acceptInboundMessage");
      if (fn != null) {
        return ((Boolean)((IFn)fn).invoke(this, msg)).booleanValue();
      }
      return super.acceptInboundMessage(msg);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void handlerRemoved(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "handlerRemoved");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.handlerRemoved(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void userEventTriggered(ChannelHandlerContext context, Object evt)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "userEventTriggered");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context, evt);
        return;
      }
      super.userEventTriggered(context, evt);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelUnregistered(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelUnregistered");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelUnregistered(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelReadComplete(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelReadComplete");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelReadComplete(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelActive(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelActive");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelActive(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelRead(ChannelHandlerContext context, Object msg)
  {
    try
    {
      // Returning right after the function skips super.channelRead, so the superclass's handling
      // of the message, including any calls it makes to the acceptInboundMessage and decode
      // overrides here, happens only if the function invokes it.
      Object fn = RT.get(this.fnMap, "channelRead");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context, msg);
        return;
      }
      super.channelRead(context, msg);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void channelRegistered(ChannelHandlerContext context)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "channelRegistered");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context);
        return;
      }
      super.channelRegistered(context);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void handlerAdded(ChannelHandlerContext context)
  {
    Object fn = RT.get(this.fnMap, "handlerAdded");
    if (fn != null)
    {
      ((IFn)fn).invoke(this, context);
      return;
    }
    super.handlerAdded(context);
  }
  
  public void exceptionCaught(ChannelHandlerContext context, Throwable cause)
  {
    try
    {
      Object fn = RT.get(this.fnMap, "exceptionCaught");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context, cause);
        return;
      }
      super.exceptionCaught(context, cause);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  public void decode(ChannelHandlerContext context, WebSocketFrame frame, List list)
  {
    try
    {
      // The list collects the messages produced from this frame; a supplied function receives the
      // same list and must add its own outputs to it, because super.decode is not called.
      Object fn = RT.get(this.fnMap, "decode");
      if (fn != null)
      {
        ((IFn)fn).invoke(this, context, frame, list);
        return;
      }
      super.decode(context, frame, list);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // The type parameter is erased, so this cast checks nothing and the original throwable is
    // thrown as it is; callers write throw rethrow(t) only so the compiler treats the call as
    // ending the method.
    throw (T) thrown;
  }
}
