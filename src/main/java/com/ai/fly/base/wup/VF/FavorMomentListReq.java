/*
 * Request struct carrying a user (tId), a starting id lNextId and a second long lExId at JCE tags
 * 0, 1 and 2. Encoding follows the other requests here: tId is optional and skipped when null, the
 * longs are always written, and decoding reuses a static UserId template. equals, hashCode and
 * display take the three fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMomentListReq extends JceStruct implements Cloneable
{
	// 拉取用户id
	public UserId tId = null;
	// 拉取开始id
	public long lNextId = 0L;
	public long lExId = 0L;

	public FavorMomentListReq()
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
		_ds.display( lNextId, "lNextId" );
		_ds.display( lExId, "lExId" );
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
		FavorMomentListReq _t = ( FavorMomentListReq )_o;
		return ( 
				JceUtil.equals( tId, _t.tId )&&
				JceUtil.equals( lNextId, _t.lNextId )&&
				JceUtil.equals( lExId, _t.lExId )
							);
	}

	@Override
	public int hashCode()
	{
		// Computes ((31 + h(tId)) * 31 + h(lNextId)) * 31 + h(lExId), the rule Arrays.hashCode
		// applies to the three-entry array.
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( tId ), 
						JceUtil.hashCode( lNextId ), 
						JceUtil.hashCode( lExId )
					});
	}

	/**
	 * Created on the first readFrom and shared afterwards; only its type matters to the decoder.
	 */
	public static UserId cache_tId;
	@Override
	public void readFrom( JceInputStream _is )
	{
		if ( null == cache_tId )
		{
			cache_tId = new UserId();
		}
		tId = ( UserId) _is.read( cache_tId, 0, false );
		lNextId = _is.read( lNextId, 1, false );
		// A sender that omits tag 2 leaves lExId at its current value, which is 0 on a fresh
		// instance.
		lExId = _is.read( lExId, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		if ( null != tId ) 
		{
			_os.write( tId, 0 );
		}
		_os.write( lNextId, 1 );
		_os.write( lExId, 2 );
	}

	public String className()
	{
		return "VF.FavorMomentListReq";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.FavorMomentListReq";
	}
	
	/**
	 * Fields are stored as given; a null tId is allowed and is simply not serialized by writeTo.
	 */
	public FavorMomentListReq( UserId tId, long lNextId, long lExId )
	{
		this.tId = tId;
		this.lNextId = lNextId;
		this.lExId = lExId;
	}

}
