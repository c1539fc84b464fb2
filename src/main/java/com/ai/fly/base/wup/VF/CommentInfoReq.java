/*
 * Request struct that names a user (tId) and carries two long ids, lMomId and lNextId, to and from
 * the JCE wire at tags 0, 1 and 2. writeTo and readFrom must agree on those tags. tId is optional
 * on the wire, while the two longs are always written. equals, hashCode and display take the same
 * three fields in the same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentInfoReq extends JceStruct implements Cloneable
{
	public UserId tId = null;
	public long lMomId = 0L;
	public long lNextId = 0L;

	public CommentInfoReq()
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
		_ds.display( tId, "tId" );
		_ds.display( lMomId, "lMomId" );
		_ds.display( lNextId, "lNextId" );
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
		CommentInfoReq _t = ( CommentInfoReq )_o;
		return ( 
				JceUtil.equals( tId, _t.tId )&&
				JceUtil.equals( lMomId, _t.lMomId )&&
				JceUtil.equals( lNextId, _t.lNextId )
							);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( tId ), 
						JceUtil.hashCode( lMomId ), 
						JceUtil.hashCode( lNextId )
					});
	}

	/**
	 * Static decoding template for tId, built on the first readFrom and then reused by every later
	 * decode of this class.
	 */
	public static UserId cache_tId;
	@Override
	public void readFrom( JceInputStream _is )
	{
		if ( null == cache_tId )
		{
			cache_tId = new UserId();
		}
		// The cached instance tells the stream which struct type tag 0 holds; because the tag is
		// not required, a missing user does not fail the read.
		tId = ( UserId) _is.read( cache_tId, 0, false );
		// The current value is passed as the fallback, so an absent tag leaves lMomId as it was, 0
		// on a fresh instance.
		lMomId = _is.read( lMomId, 1, false );
		lNextId = _is.read( lNextId, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		// A null tId is skipped instead of being written, so a reader sees tag 0 as absent.
		if ( null != tId ) 
		{
			_os.write( tId, 0 );
		}
		_os.write( lMomId, 1 );
		_os.write( lNextId, 2 );
	}

	public String className()
	{
		return "VF.CommentInfoReq";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.CommentInfoReq";
	}
	
	public CommentInfoReq( UserId tId, long lMomId, long lNextId )
	{
		this.tId = tId;
		this.lMomId = lMomId;
		this.lNextId = lNextId;
	}

}
