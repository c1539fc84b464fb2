/*
 * ObjectBox base class giving each subclass entity its long primary key.
 */
package com.bi.minivideo.opt;

@io.objectbox.annotation.BaseEntity
public class IdEntity {

	@io.objectbox.annotation.Id
	public long id;//主键
}
