/*
 * MINA codec pair for a comma-separated text protocol. The decoder reads incoming bytes as UTF-8,
 * splits them on commas and passes a String[] up to the handler. The encoder sends the UTF-8 bytes
 * of any outgoing message's toString. Both objects are built once in the constructor and returned
 * for every session.
 */
package org.garralix.cowork.endpoint.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class HelloServerProtocolCodecFactory implements ProtocolCodecFactory{

	private ProtocolEncoder encoder;
	private ProtocolDecoder decoder;

	public HelloServerProtocolCodecFactory(){
		encoder = new HelloResponseEncoder();
		decoder = new HelloRequestDecoder();
	}
	
	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		System.out.println("[HelloServerProtocolCodecFactory]: return decoder");
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		System.out.println("[HelloServerProtocolCodecFactory]: return encoder");
		return encoder;
	}
	
	public static class HelloResponseEncoder implements ProtocolEncoder {
		
		public void dispose(IoSession session) throws Exception {
			// donothing
		}
		
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			System.out.println("[HelloResponseEncoder]: " + message.toString());
			String value = message.toString();
			// The initial capacity counts chars, and UTF-8 can need more bytes than that ("é" is
			// one char but two bytes), so auto-expand lets putString grow the buffer.
			IoBuffer buf = IoBuffer.allocate(value.length()).setAutoExpand(true);
			buf.putString(value, Charset.forName("utf-8").newEncoder());
			// Flipping moves the limit to the written length and the position back to zero, so
			// out.write sends exactly the encoded bytes.
			buf.flip();
			out.write(buf);
		}
		
	}
	
	public static class HelloRequestDecoder implements ProtocolDecoder{

		@Override
		public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			String instr = in.getString(Charset.forName("utf-8").newDecoder());
			System.out.println("[HelloRequestDecoder]: " + instr);
			// Each decode call emits one array from the bytes it was given, with no further
			// framing. Trailing empty pieces are dropped: "a,,b," gives ["a", "", "b"].
			String[] request = instr.split(",");
			out.write(request);
		}

		@Override
		public void dispose(IoSession session) throws Exception {
			// donothing
		}

		@Override
		public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
			// donothing
		}
		
	}
}
