package com.bi.minivideo.opt;

/**
 * Base entity carrying only the primary key.
 */
@io.objectbox.annotation.b_2
public class IdEntity {

	@io.objectbox.annotation.d_2
	public long id;//主键
}
