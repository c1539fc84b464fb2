/*
 * Response struct returning a message, a list of MomentWrap entries and a long lNextId at JCE tags
 * 0, 1 and 2. It uses the same tag layout as CommentInfoRsp, but for moments instead of comments.
 * The list is decoded through a static one-element template and written only when non-null. equals
 * and hashCode include the whole list, so two responses differ if any entry differs.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CompositeMomRsp extends JceStruct implements Cloneable
{
	// 消息
	public String sMsg = "";
	// 动态数组
	public ArrayList< MomentWrap> vMomWrap = null;
	public long lNextId = 0L;

	public CompositeMomRsp()
	{
	}

	/**
	 * The copy is shallow: the clone's vMomWrap is the same list object as the original's, so
	 * changing one changes both.
	 */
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
		_ds.display( vMomWrap, "vMomWrap" );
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
		CompositeMomRsp _t = ( CompositeMomRsp )_o;
		return ( 
				JceUtil.equals( sMsg, _t.sMsg )&&
				JceUtil.equals( vMomWrap, _t.vMomWrap )&&
				JceUtil.equals( lNextId, _t.lNextId )
							);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( sMsg ), 
						JceUtil.hashCode( vMomWrap ), 
						JceUtil.hashCode( lNextId )
					});
	}

	/**
	 * Holds one blank MomentWrap only as the element-type hint for tag 1. It is built on the first
	 * decode and shared across instances.
	 */
	public static ArrayList<MomentWrap> cache_vMomWrap;
	@Override
	public void readFrom( JceInputStream _is )
	{
		sMsg = _is.readString(  0, false );
		if ( null == cache_vMomWrap )
		{
			cache_vMomWrap = new ArrayList<>();
			MomentWrap tmp_vMomWrap; 
			tmp_vMomWrap = new MomentWrap();
			cache_vMomWrap.add( tmp_vMomWrap );
		}
		// The list returned by the stream is stored, not the template; the cast is unchecked.
		vMomWrap = ( ArrayList< MomentWrap>) _is.read( cache_vMomWrap, 1, false );
		lNextId = _is.read( lNextId, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		if ( null != sMsg ) 
		{
			_os.write( sMsg, 0 );
		}
		// A null list and an empty list differ on the wire: null omits tag 1, while empty writes a
		// list of length 0.
		if ( null != vMomWrap ) 
		{
			_os.write( vMomWrap, 1 );
		}
		_os.write( lNextId, 2 );
	}

	public String className()
	{
		return "VF.CompositeMomRsp";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.CompositeMomRsp";
	}
	
	public CompositeMomRsp( String sMsg, ArrayList<  MomentWrap> vMomWrap, long lNextId )
	{
		this.sMsg = sMsg;
		this.vMomWrap = vMomWrap;
		this.lNextId = lNextId;
	}

}
