/*
 * Adapts Netty's byte-to-message decoder so its overridable methods are routed through a map of
 * functions keyed by method name. Each method looks up its own name, invokes the function found
 * with this handler plus the original arguments, and otherwise falls back to the inherited
 * decoder. The exception is decode, which throws UnsupportedOperationException when unmapped.
 * Configuration methods such as setCumulator and setSingleDecode are routed the same way, so a
 * mapping for them stops the base class from recording the setting.
 */
package link.codec.proxy$io.netty.handler.codec;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public class ByteToMessageDecoder$ff19274a extends io.netty.handler.codec.ByteToMessageDecoder implements IProxy {

	/**
	 * Method-name strings mapped to functions. It is volatile so that replacements are visible
	 * across threads, and it is read once per call.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	/**
	 * Merges new entries over existing ones with the same key. This calls cons on the current map,
	 * so __initClojureFnMappings must have run first.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	/**
	 * The unreachable return after rethrow exists only to satisfy the definite-return rule.
	 */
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
		return null;
		}
	}

	public String toString() {
		Object fn;
		fn = RT.get(__clojureFnMap, "toString");
		if(fn != null)
			return ((String)((IFn)fn).invoke(this));
		else
			return super.toString();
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
	 * Cleanup hook run on removal; a mapped function replaces the inherited cleanup entirely.
	 */
	public void handlerRemoved0(ChannelHandlerContext ctx) {
		try{
			Object fn = RT.get(__clojureFnMap, "handlerRemoved0");
			if(fn != null)
				{
				((IFn)fn).invoke(this, ctx);
				return;
				}
			super.handlerRemoved0(ctx);
		} catch(Throwable ex){
			rethrow(ex);
		}
	}

	/**
	 * This method has no try block. When a function is mapped, the superclass setter is skipped,
	 * so the base decoder keeps its previous cumulator unless the function sets it.
	 */
	public void setCumulator(io.netty.handler.codec.ByteToMessageDecoder.Cumulator cumulator) {
		Object fn;
		fn = RT.get(__clojureFnMap, "setCumulator");
		if(fn != null)
			((IFn)fn).invoke(this, cumulator);
		else
			super.setCumulator(cumulator);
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
	 * Any Number is accepted and narrowed with intValue; a Long of 4294967297 yields 1.
	 */
	public int hashCode() {
		Object fn;
		fn = RT.get(__clojureFnMap, "hashCode");
		if(fn != null)
			return ((Number)((IFn)fn).invoke(this)).intValue();
		else
			return super.hashCode();
	}

	/**
	 * The function must return a Boolean; a nil result fails on unboxing with
	 * NullPointerException.
	 */
	public boolean isSingleDecode() {
		Object fn;
		fn = RT.get(__clojureFnMap, "isSingleDecode");
		if(fn != null)
			return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
		else
			return super.isSingleDecode();
	}

	public boolean equals(Object obj) {
		Object fn;
		fn = RT.get(__clojureFnMap, "equals");
		if(fn != null)
			return ((Boolean)((IFn)fn).invoke(this, obj)).booleanValue();
		else
			return super.equals(obj);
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

	/**
	 * The function's result is cast to ByteBuf, so it must return a buffer or nil.
	 */
	public ByteBuf internalBuffer() {
		Object fn;
		fn = RT.get(__clojureFnMap, "internalBuffer");
		if(fn != null)
			return (ByteBuf)((IFn)fn).invoke(this);
		else
			return super.internalBuffer();
	}

	/**
	 * Mapping "callDecode" replaces the inherited loop that invokes decode. decode below then runs
	 * only if the mapped function calls it.
	 */
	public void callDecode(ChannelHandlerContext ctx, ByteBuf in, List out) {
		Object fn;
		fn = RT.get(__clojureFnMap, "callDecode");
		if(fn != null)
			((IFn)fn).invoke(this, ctx, in, out);
		else
			super.callDecode(ctx, in, out);
	}

	/**
	 * The primitive is boxed before the call, so the function receives an Integer; for example, 16
	 * arrives as Integer 16.
	 */
	public void setDiscardAfterReads(int discardAfterReads) {
		Object fn;
		fn = RT.get(__clojureFnMap, "setDiscardAfterReads");
		if(fn != null)
			((IFn)fn).invoke(this, Integer.valueOf(discardAfterReads));
		else
			super.setDiscardAfterReads(discardAfterReads);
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
	 * The function may return any Number; it is narrowed to int.
	 */
	public int actualReadableBytes() {
		Object fn;
		fn = RT.get(__clojureFnMap, "actualReadableBytes");
		if(fn != null)
			return ((Number)((IFn)fn).invoke(this)).intValue();
		else
			return super.actualReadableBytes();
	}

	/**
	 * Boxed to the shared Boolean.TRUE or Boolean.FALSE instances before being passed on.
	 */
	public void setSingleDecode(boolean singleDecode) {
		Object fn;
		fn = RT.get(__clojureFnMap, "setSingleDecode");
		if(fn != null)
			((IFn)fn).invoke(this, (singleDecode)?Boolean.TRUE:Boolean.FALSE);
		else
			super.setSingleDecode(singleDecode);
	}

	/**
	 * This is the only routed method with no inherited fallback, so inbound bytes fail with
	 * UnsupportedOperationException until a "decode" function is mapped.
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
	 * Throws ex unchanged through an unchecked generic cast, so checked exceptions pass without
	 * being declared or wrapped.
	 */
	private	static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T{
		throw (T) ex;
	}

}
