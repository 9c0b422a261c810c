/*
 * Adapts Netty's byte-to-message codec so each overridden method is driven by functions stored in
 * a persistent map keyed by the method's own name. A call looks up its name in that map. If a
 * function is found, it is invoked with this handler first and then the original arguments, and
 * its result (if any) is returned. Otherwise the inherited Netty behaviour runs, except for decode
 * and encode, which have no inherited fallback and throw UnsupportedOperationException. The map is
 * installed through __initClojureFnMappings and can later be merged with
 * __updateClojureFnMappings.
 */
package link.codec.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.net.SocketAddress;
import java.util.List;

public class ByteToMessageCodec$ff19274a extends io.netty.handler.codec.ByteToMessageCodec implements IProxy {

	/**
	 * Maps method-name strings such as "read" or "decode" to functions. It is volatile so that a
	 * map swapped in on one thread is seen by event-loop threads. Each method reads it once into a
	 * local, so it acts on a single snapshot.
	 */
	private volatile IPersistentMap __clojureFnMap;

	/**
	 * The constructors only forward to the superclass and install no functions; the map must be
	 * supplied afterwards through __initClojureFnMappings.
	 */
	public ByteToMessageCodec$ff19274a(Class outboundMessageType, boolean preferDirect) {
		super(outboundMessageType, preferDirect);
	}

	public ByteToMessageCodec$ff19274a(boolean preferDirect) {
		super(preferDirect);
	}

	public ByteToMessageCodec$ff19274a(Class outboundMessageType) {
		super(outboundMessageType);
	}

	public ByteToMessageCodec$ff19274a() {
		super();
	}

	/**
	 * Replaces the whole map, so any earlier mappings are discarded.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	/**
	 * Merges by consing the new map onto the current one, so entries with the same key are
	 * overwritten. For example, {"read" f} merged with {"read" g, "flush" h} yields read→g and
	 * flush→h. This calls cons on the field, so __initClojureFnMappings must have set it first.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	/**
	 * The return after invoking the function skips the superclass call. A mapped function
	 * therefore fully replaces the inherited behaviour and must pass the event along itself if
	 * later handlers should see it.
	 */
	public void read(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "read");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.read(ctx);
		} catch(Throwable ex){
			// Throws ex unchanged, so checked exceptions from the function reach Netty without
			// being wrapped.
			rethrow(ex);
		}
	}

	public Object clone() {
		try{
			Object fn = RT.get(__clojureFnMap, "clone");
			if(fn != null)
				{
				return ((IFn)fn).invoke(this);
				}
			return super.clone();
		} catch(Throwable ex){
			rethrow(ex);
		// Never reached, because rethrow always throws; Java's definite-return rule still needs a
		// value here.
		return null;
		}
	}

	/**
	 * This method has no try block, so anything the function throws propagates directly. The
	 * result is cast to String, so a function returning another type fails with
	 * ClassCastException.
	 */
	public String toString() {
		Object fn;
		fn = RT.get(__clojureFnMap, "toString");
		if(fn != null)
			return ((String)((IFn)fn).invoke(this));
		else
			return super.toString();
	}

	/**
	 * The function's result is cast to Boolean and unboxed. A nil result gives a
	 * NullPointerException, and a non-Boolean result gives a ClassCastException.
	 */
	public boolean acceptOutboundMessage(Object msg) {
		try{
			Object fn = RT.get(__clojureFnMap, "acceptOutboundMessage");
			if(fn != null)
				{
				return ((Boolean)((IFn)fn).invoke(this, msg)).booleanValue();
				}
			return super.acceptOutboundMessage(msg);
		} catch(Throwable ex){
			rethrow(ex);
		return false;
		}
	}

	public void ensureNotSharable() {
		Object fn;
		fn = RT.get(__clojureFnMap, "ensureNotSharable");
		if(fn != null)
			((IFn)fn).invoke(this);
		else
			super.ensureNotSharable();
	}

	public void channelInactive(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelInactive");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelInactive(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	/**
	 * Called for the bytes left over when input ends; if a function is mapped, it alone decides
	 * what happens to the remaining input.
	 */
	public void decodeLast(ChannelHandlerContext ctx, ByteBuf in, List out) {
		try{
			Object fn = RT.get(__clojureFnMap, "decodeLast");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, in, out);
				return;
				}
			super.decodeLast(ctx, in, out);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	/**
	 * The outbound path: a mapped "write" function bypasses the inherited write, which is the path
	 * that normally reaches encode.
	 */
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "write");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, msg, promise);
				return;
				}
			super.write(ctx, msg, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void flush(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "flush");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.flush(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void bind(ChannelHandlerContext ctx, SocketAddress localAddress, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "bind");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, localAddress, promise);
				return;
				}
			super.bind(ctx, localAddress, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public boolean isSharable() {
		Object fn;
		fn = RT.get(__clojureFnMap, "isSharable");
		if(fn != null)
			return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
		else
			return super.isSharable();
	}

	/**
	 * Accepts any Number from the function and truncates it with intValue. For example, a long of
	 * 4294967297 (2^32 + 1) becomes 1.
	 */
	public int hashCode() {
		Object fn;
		fn = RT.get(__clojureFnMap, "hashCode");
		if(fn != null)
			return ((Number)((IFn)fn).invoke(this)).intValue();
		else
			return super.hashCode();
	}

	public void close(ChannelHandlerContext ctx, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "close");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, promise);
				return;
				}
			super.close(ctx, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public boolean equals(Object obj) {
		Object fn;
		fn = RT.get(__clojureFnMap, "equals");
		if(fn != null)
			return ((Boolean)((IFn)fn).invoke(this, obj)).booleanValue();
		else
			return super.equals(obj);
	}

	public void deregister(ChannelHandlerContext ctx, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "deregister");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, promise);
				return;
				}
			super.deregister(ctx, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "disconnect");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, promise);
				return;
				}
			super.disconnect(ctx, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelWritabilityChanged(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelWritabilityChanged");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelWritabilityChanged(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
		try{
			Object fn = RT.get(__clojureFnMap, "connect");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, remoteAddress, localAddress, promise);
				return;
				}
			super.connect(ctx, remoteAddress, localAddress, promise);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void handlerRemoved(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "handlerRemoved");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.handlerRemoved(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
		try{
			Object fn = RT.get(__clojureFnMap, "userEventTriggered");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, evt);
				return;
				}
			super.userEventTriggered(ctx, evt);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelUnregistered(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelUnregistered");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelUnregistered(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelReadComplete(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelReadComplete");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelReadComplete(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelActive(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelActive");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelActive(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelRead");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, msg);
				return;
				}
			super.channelRead(ctx, msg);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void channelRegistered(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "channelRegistered");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.channelRegistered(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void handlerAdded(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "handlerAdded");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.handlerAdded(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		try{
			Object fn = RT.get(__clojureFnMap, "exceptionCaught");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx, cause);
				return;
				}
			super.exceptionCaught(ctx, cause);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	/**
	 * There is no superclass fallback, so a "decode" mapping must be present before inbound bytes
	 * reach this handler; otherwise each call throws an exception naming the method.
	 */
	public void decode(ChannelHandlerContext ctx, ByteBuf in, List out) {
		Object fn;
		fn = RT.get(__clojureFnMap, "decode");
		if(fn != null)
			((IFn)fn).invoke(this, ctx, in, out);
		else
			throw new UnsupportedOperationException("decode");
	}

	/**
	 * Same rule as decode for the outbound direction: with no "encode" mapping, each encode call
	 * throws.
	 */
	public void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) {
		Object fn;
		fn = RT.get(__clojureFnMap, "encode");
		if(fn != null)
			((IFn)fn).invoke(this, ctx, msg, out);
		else
			throw new UnsupportedOperationException("encode");
	}

	/**
	 * The cast to T is unchecked, so throwing it rethrows ex as-is, including checked exceptions,
	 * without a throws clause. The declared return value is never produced.
	 */
	private	static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T{
		throw (T) ex;
	}

}
