/*
 * Request struct pairing a user (tId) with a moment id lId and a long lNextId, encoded at JCE tags
 * 0, 1 and 2. Its types and tags match CommentInfoReq field for field; only the name of the tag 1
 * field differs. tId is optional on the wire and is decoded through a lazily built static
 * template.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CompositeMomReq extends JceStruct implements Cloneable
{
	// 用户id
	public UserId tId = null;
	// 动态id
	public long lId = 0L;
	public long lNextId = 0L;

	public CompositeMomReq()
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
		_ds.display( lId, "lId" );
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
		CompositeMomReq _t = ( CompositeMomReq )_o;
		return ( 
				JceUtil.equals( tId, _t.tId )&&
				JceUtil.equals( lId, _t.lId )&&
				JceUtil.equals( lNextId, _t.lNextId )
							);
	}

	@Override
	public int hashCode()
	{
		// Combines the three field hashes in tag order as ((31 + a) * 31 + b) * 31 + c.
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( tId ), 
						JceUtil.hashCode( lId ), 
						JceUtil.hashCode( lNextId )
					});
	}

	/**
	 * Static and shared by every instance; the first readFrom creates it and later decodes reuse
	 * it.
	 */
	public static UserId cache_tId;
	@Override
	public void readFrom( JceInputStream _is )
	{
		if ( null == cache_tId )
		{
			cache_tId = new UserId();
		}
		// Tag 0 may be absent, and the two longs that follow fall back to their current values
		// when their tags are missing.
		tId = ( UserId) _is.read( cache_tId, 0, false );
		lId = _is.read( lId, 1, false );
		lNextId = _is.read( lNextId, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		// Skipping a null tId keeps writeTo from handing null to the stream; the longs need no
		// such check.
		if ( null != tId ) 
		{
			_os.write( tId, 0 );
		}
		_os.write( lId, 1 );
		_os.write( lNextId, 2 );
	}

	public String className()
	{
		return "VF.CompositeMomReq";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.CompositeMomReq";
	}
	
	public CompositeMomReq( UserId tId, long lId, long lNextId )
	{
		this.tId = tId;
		this.lId = lId;
		this.lNextId = lNextId;
	}

}
