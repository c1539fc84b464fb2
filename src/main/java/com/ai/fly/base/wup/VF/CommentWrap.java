/*
 * Describes one comment: the ids of the comment, its moment, its author and its parent comment,
 * plus the text, post time, author nickname and icon, like count, an operation state and the
 * replied-to user. readFrom and writeTo map the twelve fields to JCE tags 0 through 11 in
 * declaration order. equals, hashCode and display walk the same list. Numeric fields are always
 * written, and string fields only when non-null. CommentInfoRsp carries this type as the element
 * of its comment list.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentWrap extends JceStruct implements Cloneable
{
	// 评论id
	public long lCommId = 0L;
	// 动态id
	public long lMomId = 0L;
	//评论者uid
	public long lUid = 0L;
	// 评论内容
	public String sContent = "";
	// 评论时间
	public int iPostTime = 0;
	// 评论人昵称
	public String sNickname = "";
	// 评论人头像
	public String sIconUrl = "";
	// 点赞数量
	public int iFavorNum = 0;
	// 此用户的操作状态
	public int iOperate = 0;
	// 父评论id
	public long lParentCommId = 0L;
	// 被回复评论的用户uid
	public long lReplyToUid = 0L;
	// 被回复评论的用户昵称
	public String sReplyToNickname = "";

	public CommentWrap()
	{
	}

	/**
	 * super.clone gives a field-by-field copy; since every field is a primitive or an immutable
	 * String, the copy shares nothing that can change.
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
		_ds.display( lCommId, "lCommId" );
		_ds.display( lMomId, "lMomId" );
		_ds.display( lUid, "lUid" );
		_ds.display( sContent, "sContent" );
		_ds.display( iPostTime, "iPostTime" );
		_ds.display( sNickname, "sNickname" );
		_ds.display( sIconUrl, "sIconUrl" );
		_ds.display( iFavorNum, "iFavorNum" );
		_ds.display( iOperate, "iOperate" );
		_ds.display( lParentCommId, "lParentCommId" );
		_ds.display( lReplyToUid, "lReplyToUid" );
		_ds.display( sReplyToNickname, "sReplyToNickname" );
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
		CommentWrap _t = ( CommentWrap )_o;
		return ( 
				JceUtil.equals( lCommId, _t.lCommId )&&
				JceUtil.equals( lMomId, _t.lMomId )&&
				JceUtil.equals( lUid, _t.lUid )&&
				JceUtil.equals( sContent, _t.sContent )&&
				JceUtil.equals( iPostTime, _t.iPostTime )&&
				JceUtil.equals( sNickname, _t.sNickname )&&
				JceUtil.equals( sIconUrl, _t.sIconUrl )&&
				JceUtil.equals( iFavorNum, _t.iFavorNum )&&
				JceUtil.equals( iOperate, _t.iOperate )&&
				JceUtil.equals( lParentCommId, _t.lParentCommId )&&
				JceUtil.equals( lReplyToUid, _t.lReplyToUid )&&
				JceUtil.equals( sReplyToNickname, _t.sReplyToNickname )
							);
	}

	@Override
	public int hashCode()
	{
		// The array is hashed left to right, multiplying by 31 at each step, so reordering entries
		// changes the result even when the field values are equal.
		return Arrays.hashCode( new int[]  { 
						JceUtil.hashCode( lCommId ), 
						JceUtil.hashCode( lMomId ), 
						JceUtil.hashCode( lUid ), 
						JceUtil.hashCode( sContent ), 
						JceUtil.hashCode( iPostTime ), 
						JceUtil.hashCode( sNickname ), 
						JceUtil.hashCode( sIconUrl ), 
						JceUtil.hashCode( iFavorNum ), 
						JceUtil.hashCode( iOperate ), 
						JceUtil.hashCode( lParentCommId ), 
						JceUtil.hashCode( lReplyToUid ), 
						JceUtil.hashCode( sReplyToNickname )
					});
	}

	/**
	 * Each primitive read passes the field's current value as the fallback, so a field whose tag
	 * is missing keeps what it held, which is 0 on a fresh instance.
	 */
	@Override
	public void readFrom( JceInputStream _is )
	{
		lCommId = _is.read( lCommId, 0, false );
		lMomId = _is.read( lMomId, 1, false );
		lUid = _is.read( lUid, 2, false );
		sContent = _is.readString(  3, false );
		iPostTime = _is.read( iPostTime, 4, false );
		sNickname = _is.readString(  5, false );
		sIconUrl = _is.readString(  6, false );
		iFavorNum = _is.read( iFavorNum, 7, false );
		iOperate = _is.read( iOperate, 8, false );
		lParentCommId = _is.read( lParentCommId, 9, false );
		lReplyToUid = _is.read( lReplyToUid, 10, false );
		sReplyToNickname = _is.readString(  11, false );
	}

	/**
	 * Example: with sContent null and sNickname set, the stream gets tags 0, 1, 2, 4, 5 and
	 * onward, with 3 skipped, so a reader sees no content field.
	 */
	@Override
	public void writeTo( JceOutputStream _os )
	{
		_os.write( lCommId, 0 );
		_os.write( lMomId, 1 );
		_os.write( lUid, 2 );
		if ( null != sContent ) 
		{
			_os.write( sContent, 3 );
		}
		_os.write( iPostTime, 4 );
		if ( null != sNickname ) 
		{
			_os.write( sNickname, 5 );
		}
		if ( null != sIconUrl ) 
		{
			_os.write( sIconUrl, 6 );
		}
		_os.write( iFavorNum, 7 );
		_os.write( iOperate, 8 );
		_os.write( lParentCommId, 9 );
		_os.write( lReplyToUid, 10 );
		if ( null != sReplyToNickname ) 
		{
			_os.write( sReplyToNickname, 11 );
		}
	}

	/**
	 * The short and full names returned here are plain literals and must be changed by hand if the
	 * package or class is renamed.
	 */
	public String className()
	{
		return "VF.CommentWrap";
	}
	
	public String fullClassName()
	{
		return "com.ai.fly.base.wup.VF.CommentWrap";
	}
	
	/**
	 * Takes all twelve fields in tag order. Null strings are accepted here and only matter in
	 * writeTo, which skips them.
	 */
	public CommentWrap( long lCommId, long lMomId, long lUid, String sContent, int iPostTime, String sNickname, String sIconUrl, int iFavorNum, int iOperate, long lParentCommId, long lReplyToUid, String sReplyToNickname )
	{
		this.lCommId = lCommId;
		this.lMomId = lMomId;
		this.lUid = lUid;
		this.sContent = sContent;
		this.iPostTime = iPostTime;
		this.sNickname = sNickname;
		this.sIconUrl = sIconUrl;
		this.iFavorNum = iFavorNum;
		this.iOperate = iOperate;
		this.lParentCommId = lParentCommId;
		this.lReplyToUid = lReplyToUid;
		this.sReplyToNickname = sReplyToNickname;
	}

}
