/*
 * Carries the reply to a batch removal of moments as one optional string, sMsg, at JCE tag 0.
 * writeTo and readFrom must keep that tag in step. equals, hashCode and display each cover just
 * that one field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

// 批量删除动态应答
public class BatchRemoveMomentRsp extends JceStruct implements Cloneable
{
	// 消息
	public String sMsg = "";

	public BatchRemoveMomentRsp()
	{
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch( CloneNotSupportedException ex )
		{
		}
		return o;
	}
	
	@Override
	public void display( StringBuilder _os, int _level )
	{
		JceDisplayer _ds = new JceDisplayer( _os, _level );
		_ds.display( sMsg, "sMsg" );
	}

	@Override
	public boolean equals( Object _o )
	{
		if ( this == _o )
		{
			return true;
		}
		if ( _o == null || getClass() != _o.getClass() )
		{
			return false;
		}
		BatchRemoveMomentRsp _t = ( BatchRemoveMomentRsp )_o;
		return ( 
				JceUtil.equals( sMsg, _t.sMsg )
							);
	}
	
	@Override
	public int hashCode()
	{
		// With a single field this works out to 31 + h, where h is the hash JceUtil gives for
		// sMsg.
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( sMsg )
					});
	}

	@Override
	public void readFrom( JceInputStream _is )
	{
		// Tag 0 is read as not required, so decoding does not fail when the sender left the
		// message out.
		sMsg = _is.readString(  0, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		// A null sMsg is left out of the stream rather than written, so a reader finds tag 0
		// absent.
		if ( null != sMsg ) 
		{
			_os.write( sMsg, 0 );
		}
	}

	public String className()
	{
		return "VF.BatchRemoveMomentRsp";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.BatchRemoveMomentRsp";
	}
	
	public BatchRemoveMomentRsp( String sMsg )
	{
		this.sMsg = sMsg;
	}

}
