/*
 * Response struct holding a message, a list of CommentWrap entries and a long lNextId, serialized
 * at JCE tags 0, 1 and 2. readFrom relies on a static one-element list to tell the stream the
 * element type of tag 1. writeTo skips null references, so readFrom later finds those tags absent.
 * equals and hashCode include the whole list.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentInfoRsp extends JceStruct implements Cloneable
{
	// 消息
	public String sMsg = "";
	// 评论数组
	public ArrayList< CommentWrap> vComment = null;
	public long lNextId = 0L;

	public CommentInfoRsp()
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
		_ds.display( vComment, "vComment" );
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
		CommentInfoRsp _t = ( CommentInfoRsp )_o;
		return ( 
				JceUtil.equals( sMsg, _t.sMsg )&&
				JceUtil.equals( vComment, _t.vComment )&&
				JceUtil.equals( lNextId, _t.lNextId )
							);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( sMsg ), 
						JceUtil.hashCode( vComment ), 
						JceUtil.hashCode( lNextId )
					});
	}

	/**
	 * Template list created on the first decode and shared by all instances; its single blank
	 * CommentWrap only gives the element type for tag 1 and is not data.
	 */
	public static ArrayList<CommentWrap> cache_vComment;
	@Override
	public void readFrom( JceInputStream _is )
	{
		sMsg = _is.readString(  0, false );
		if ( null == cache_vComment )
		{
			cache_vComment = new ArrayList<>();
			CommentWrap tmp_vComment; 
			tmp_vComment = new CommentWrap();
			cache_vComment.add( tmp_vComment );
		}
		// The list the stream returns is what lands in vComment. The cast is unchecked, so tag 1
		// must really hold CommentWrap entries.
		vComment = ( ArrayList< CommentWrap>) _is.read( cache_vComment, 1, false );
		lNextId = _is.read( lNextId, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream _os )
	{
		if ( null != sMsg ) 
		{
			_os.write( sMsg, 0 );
		}
		// A null list omits tag 1 entirely, whereas an empty list is written as a list of length
		// 0.
		if ( null != vComment ) 
		{
			_os.write( vComment, 1 );
		}
		_os.write( lNextId, 2 );
	}

	public String className()
	{
		return "VF.CommentInfoRsp";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.CommentInfoRsp";
	}
	
	/**
	 * Stores the given list by reference, so later changes to that list show through this
	 * response.
	 */
	public CommentInfoRsp( String sMsg, ArrayList<  CommentWrap> vComment, long lNextId )
	{
		this.sMsg = sMsg;
		this.vComment = vComment;
		this.lNextId = lNextId;
	}

}
