/*
 * Overrides libcore's open: a read-only open of a path that does not exist throws ErrnoException
 * with ENOENT. Every other call goes to ShadowLinux unchanged.
 */
package com.nd.android.player;

import java.io.File;
import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import android.system.ErrnoException;
import android.system.OsConstants;

/**
 * Robolectric 的 ShadowLinux.open 按权限位而不是打开标志选读写方式，只读打开一个不存在的文件
 * （如 BitmapFactory.decodeFile 读缺失的封面）会留下一个空文件。测试里像 Android 那样报 ENOENT。
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowReadOnlyOpen extends ShadowLinux {
	@Override
	@Implementation
	protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
		// O_ACCMODE masks off the other flags, so O_RDONLY combined with, for example, O_CLOEXEC
		// still counts as read-only.
		if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists())
			throw new ErrnoException("open", OsConstants.ENOENT);
		return super.open(path, flags, mode);
	}
}
