/*
 * Serves FTP paths from the device file system, with two optional layers. With the virtual view
 * enabled, paths under rootPath are redirected to its parent directory, and two synthetic
 * directories list non-system installed apps as .apk files and running processes. Deleting or
 * uploading such entries triggers uninstall, package restart or install. With find mode on, an
 * existence check on a path ending in find_<name> arms a search; listing that path builds
 * flattened hit names, and later paths under it are mapped back to real files. Each view keeps one
 * open file for read, write and seek. Views from createView form a chain that the setters update
 * together.
 */
package com.eltarex.ftp2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.eltarex.ftp.FileSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FtpFileSystem implements FileSystem {
	/**
	 * Entry k holds k+1 spaces. Size columns pick index 9 - digits - 1 to right-align numbers in a
	 * 9-character field: "12345" picks index 3, giving four spaces plus five digits. Numbers of 9
	 * or more digits get no padding.
	 */
	private static final String[] indentSpaces = new String[] {
		" ",
		"  ",
		"   ",
		"    ",
		"     ",
		"      ",
		"       ",
		"        "
	};
	
	/**
	 * Set by openFile when an .apk is uploaded into the installed-apps directory, and cleared by
	 * closeFile once the installer has been launched.
	 */
	private String pendingApkPath;
	private String installedDirName;
	private String processDirName;
	private boolean showInstalled;
	private boolean showProcesses;
	/**
	 * Set once by setFindMode; the find_ handling in every path method depends on it.
	 */
	private boolean findMode;
	/**
	 * Set when exists arms a new search and cleared after list has run it, so the next listing
	 * performs a fresh walk.
	 */
	private boolean findPending;
	private boolean virtualEnabled;
	/**
	 * The public root of the virtual view. toRealPath swaps its first occurrence for
	 * rootParentPath: with "/sdcard/ftp", the path "/sdcard/ftp/a.txt" becomes "/sdcard/a.txt".
	 */
	private String rootPath;
	private String rootParentPath;
	/**
	 * This is the path text before "find_", so it keeps its trailing slash: "/sdcard/find_abc"
	 * gives "/sdcard/" here and "abc" as findName.
	 */
	private String findRootPath;
	private String findName;
	private List<ApplicationInfo> installedApps;
	private ArrayList<RunningProcess> processList;
	private Context context;
	private RandomAccessFile currentFile = null;
	/**
	 * Filled only by the last search walk; resolveFindPath and exists accept only hit names listed
	 * here.
	 */
	private ArrayList<String> foundNames = new ArrayList<String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd-yy hh:mmaa", 
			Locale.ENGLISH);
	/**
	 * The next view in a singly linked chain; createView appends each new view at its tail.
	 */
	private FtpFileSystem nextView;
	
	public FtpFileSystem(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * Walks the tree depth-first. A directory is emitted at its own call when its name matches,
	 * and files are emitted by their parent's loop. The search root itself can match too. Every
	 * hit goes through the flattening branch and so lands in foundNames.
	 */
	private void appendTree(StringBuilder sb, File file){
		if(file.getName().contains(this.findName)){
			this.appendFileEntry(sb, file, false);
		}
		File[] files = file.listFiles();
		if (files != null){
			for(int i = 0;i < files.length;i++){
				final File[] innerFiles = files;
				File innerFile = innerFiles[i];
				if(innerFile.isDirectory()){
					this.appendTree(sb, innerFile);
				}else if(innerFile.getName().contains(this.findName)){
					this.appendFileEntry(sb, innerFile, false);
				}
			}
		}
	}
	
	private void appendFileEntry(StringBuilder sb, File file, boolean append){
		// Rows follow a DOS-style layout. The date is followed by 7 spaces, then either "<DIR>"
		// padded to 15 characters or 5 spaces and a right-aligned size, and then the name. A path
		// that is neither a file nor a directory gets no middle column.
		sb.append(this.dateFormat.format(file.lastModified()));
		sb.append("       ");
		if (file.isDirectory()){
			sb.append("<DIR>          ");
		}else{
			if (file.isFile()){
				sb.append("     ");
				String len = String.valueOf(file.length());
				int spaceCount = 9 - len.length() - 1;
				if ((spaceCount < 0) || (spaceCount >= indentSpaces.length)){
				}else{
					sb.append(indentSpaces[spaceCount]);
				}
				sb.append(len);
				sb.append(" ");
			}
		}
		if(append){
			sb.append(file.getName());
		}else{
			// Search hits are listed as one flat name relative to the search root
			String hitName = file.getPath().replaceFirst(Pattern.quote(this.findRootPath), "");
			// With findRootPath "/sdcard/" and a file "/sdcard/docs/a.txt", the hit becomes
			// "docs/a.txt" and then "docs$a.txt". That single segment can later be mapped back by
			// resolveFindPath.
			hitName = hitName.replace('/', '$');
			this.foundNames.add(hitName);
			sb.append(hitName);
		}
		sb.append("\r\n");
	}
	
	/**
	 * Unless virtualEnabled is set and at least one listing flag is on, no path is rewritten and
	 * rootPath plays no part.
	 */
	private boolean isVirtualViewEnabled(){
		return this.virtualEnabled && (this.showInstalled | this.showProcesses);
	}
	
	/**
	 * Caches the app list and overwrites each non-system app's name field with its display label.
	 * The lookups in delete, openForRead, exists and getSize compare against that label.
	 */
	private void loadInstalledApps(){
		PackageManager pm = this.context.getPackageManager();
		this.installedApps = pm.getInstalledApplications(0);
		int lenInstalledApps = this.installedApps.size();
		for (int i = 0;i < lenInstalledApps;i++){
            ApplicationInfo appInfo = this.installedApps.get(i);
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
            	appInfo.name = appInfo.loadLabel(pm).toString();
		}
	}
	
	private void loadProcessList(){
		BufferedReader br = null;
		try {
			String line;
			// Parses ps output. The header line is skipped, and only rows containing '.' are kept.
			// The fifth column is read as memory and the ninth as a package name.
			Process ps = Runtime.getRuntime().exec("ps");
			br = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			if (this.processList == null){
				this.processList = new ArrayList<RunningProcess>();
			}
			this.processList.clear();
			PackageManager pm = this.context.getPackageManager();
			br.readLine();
			while((line = br.readLine()) != null){
				if (!line.contains(".")){
				}else{
					try{
						String[] columns = line.split("[\\s]+");
						RunningProcess process = new RunningProcess(this);
						// ps reports memory in kilobytes
						int memory = 1024 * Integer.parseInt(columns[4]);
						process.memoryText = String.valueOf(memory);
						process.packageName = columns[8]; 
						// Throws for names that are not installed packages; the inner catch then
						// drops the row, as it does rows with too few columns.
						ApplicationInfo ai = pm.getApplicationInfo(columns[8], PackageManager.GET_SHARED_LIBRARY_FILES);
						process.label = ai.loadLabel(pm).toString();
						this.processList.add(process);
					} catch (Exception e) {}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String toRealPath(String path){
		// The first match is replaced wherever it occurs, and the replacement is quoted so that
		// '$' or '\' in the parent path stay literal.
		path = path.replaceFirst(Pattern.quote(this.rootPath), Matcher.quoteReplacement(this.rootParentPath));
		return path;
	}
	
	/**
	 * Matching is by string prefix against the installed-apps name first, then against the process
	 * name. Each virtual directory and everything beneath it counts.
	 */
	private boolean isVirtualPath(String name){
		int len = name.length();
		String prefix = name;
		if (len >= this.installedDirName.length()){
			prefix = name.substring(0, this.installedDirName.length());
			if(prefix.equals(this.installedDirName)){
				return true;
			}
		}
		len = name.length();
		return (len >= this.processDirName.length()) && (prefix.substring(0, this.processDirName.length()).equals(this.processDirName));
	}
	
	/**
	 * Returns text only when inputPath is exactly one of the two virtual directories; null tells
	 * list to fall through to the real file system.
	 */
	private String buildVirtualListing(String inputPath){
		StringBuilder listing;
		if (inputPath.equals(this.installedDirName)){
			Intent appIntent = new Intent("android.intent.action.MAIN", null);
			appIntent.addCategory("android.intent.category.LAUNCHER");
			PackageManager pm = this.context.getPackageManager();
			// The app list is reloaded and relabelled on every listing, which also refreshes the
			// cache used by the lookup methods.
			this.installedApps = pm.getInstalledApplications(0);
			int lenInstalledApps = this.installedApps.size();
			String dateText = this.dateFormat.format(System.currentTimeMillis());
			listing = new StringBuilder(800);
			for (int i = 0;i < lenInstalledApps;i++){
	            ApplicationInfo app = this.installedApps.get(i);
	            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
	            	continue;
	            File sourceFile = new File(app.sourceDir);
	            String len = String.valueOf(sourceFile.length());
	            int spaceCount = 9 - len.length() - 1;
				if ((spaceCount >= 0) && (spaceCount < indentSpaces.length)){
					len = indentSpaces[spaceCount] + len;
				}
				app.name = app.loadLabel(pm).toString();
				// The date, 12 spaces and the padded size put these rows in the same columns as
				// real file rows built by appendFileEntry (7 + 5 spaces).
				listing.append(String.format("%s            %s %s.apk\r\n", 
					dateText,
					len,
					app.name
				));
			}
			return listing.toString();
		}
		String dateText;
		if (inputPath.equals(this.processDirName)){
			this.loadProcessList();
			int lenProcesses = this.processList.size();
			listing = new StringBuilder(lenProcesses * 15);
			dateText = this.dateFormat.format(System.currentTimeMillis());
			for (int i = 0;i < lenProcesses;i++){
				RunningProcess process = this.processList.get(i);
				String len = process.memoryText;
				int spaceCount = 9 - len.length() - 1;
				if ((spaceCount >= 0) && (spaceCount < indentSpaces.length)){
					len = indentSpaces[spaceCount] + len;
				}
				listing.append(String.format("%s            %s %s\r\n", 
						dateText,
						len,
						process.label
					));
			}
			return listing.toString();
		}
		return null;
	}

	/**
	 * Removes at most one trailing '/'. The path must be non-empty, since charAt is read at length
	 * - 1.
	 */
	private static String stripTrailingSlash(String path){
		return path.charAt(path.length() - 1) == '/' ? path.substring(0, path.length() - 1) : path;
	}

	@Override
	public final int read(byte[] b, int size){
		// The result is the byte count, or -1 at end of file. It is 0 when no file is open or the
		// read failed.
		int count = 0;
		if (this.currentFile != null){
			try {
				count = this.currentFile.read(b, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	
	@Override
	public final void enableVirtualView(){
		this.virtualEnabled = true;
	}
	
	// Applies to this view and to every view created from it
	public final void setListingFlags(boolean showInstalled, boolean showProcesses){
		// The walk starts at this view, so views earlier in the chain keep their old flags.
		FtpFileSystem ftpFilesystem = this;
		while(true){
			ftpFilesystem.showInstalled = showInstalled;
			ftpFilesystem.showProcesses = showProcesses;
			FtpFileSystem next = ftpFilesystem.nextView;
			if(next == null){
				return;
			}
			ftpFilesystem = next;
		}
	}
	
	// Applies to this view and to every view created from it
	public final void setRootPath(String rootPath){
		FtpFileSystem ftpFilesystem = this;
		while(true){
			ftpFilesystem.rootPath = rootPath;
			// rootPath must contain '/'. For "/sdcard/ftp", the parent is "/sdcard", and both
			// virtual directory names sit directly under rootPath.
			ftpFilesystem.rootParentPath = ftpFilesystem.rootPath.substring(0, 
				ftpFilesystem.rootPath.lastIndexOf('/'));
			ftpFilesystem.installedDirName = ftpFilesystem.rootPath + "/" + "已安装应用列表";
			ftpFilesystem.processDirName = ftpFilesystem.rootPath + "/" + "进程信息";
			FtpFileSystem next = ftpFilesystem.nextView;
			if(next == null){
				return;
			}
			ftpFilesystem = next;
		}
	}

	@Override
	public final void seek(long pos){
		if(this.currentFile != null){
			try {
				this.currentFile.seek(pos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void write(byte[] buffer, int len) throws IOException {
		// Unlike read and seek, failures are rethrown so that the caller can abort a transfer;
		// with no open file, the call does nothing.
		if (this.currentFile != null){
			try {
				this.currentFile.write(buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	@Override
	public final boolean rename(String oldPath, String newPath){
		// Virtual entries cannot be renamed. Only oldPath has its trailing slash stripped, but
		// both paths are mapped to real paths.
		if (this.isVirtualViewEnabled()){
			oldPath = stripTrailingSlash(oldPath);
			if(this.isVirtualPath(oldPath)){
				return false;
			}
			oldPath = this.toRealPath(oldPath);
			newPath = this.toRealPath(newPath);
		}
		if ((this.findMode) && (oldPath.contains("find_")))
			return false;
		return new File(oldPath).renameTo(new File(newPath));
	}
	
	@Override
	public final void closeFile(){
		// The installer is launched only after a successful close, so the uploaded .apk is
		// complete.
		if(this.currentFile != null){
			try {
				this.currentFile.close();
				this.currentFile = null;
				if((this.isVirtualViewEnabled()) && (this.pendingApkPath != null)){
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse("file://" + this.pendingApkPath), 
							"application/vnd.android.package-archive");
					// Starting an activity from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(intent);
					this.pendingApkPath = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean openFile(String path, boolean overwrite){
		if (this.isVirtualViewEnabled()){
			if(this.isVirtualPath(path)){
				if ((path.contains(this.installedDirName)) && (path.contains(".apk"))){
					File downloadDir = new File("/sdcard/download");
					if(!downloadDir.exists())
						downloadDir.mkdir();
					path = "/sdcard/download" + path.substring(path.lastIndexOf('/'));
					this.pendingApkPath = path;
				}else{
					return false;
				}					
			}else{
				path = this.toRealPath(path);
			}
		}
		if((this.findMode) && (this.findRootPath != null) && (this.findName != null) && (path.contains("find_")))
			return false;
		File file = new File(path);
		// Without overwrite, an existing file keeps its content and writes start at position 0
		// unless the caller seeks.
		if ((overwrite) && (file.exists()))
			file.delete();
		try {
			file.createNewFile();
			this.currentFile = new RandomAccessFile(file, "rw");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public final boolean delete(String path){
		if (this.isVirtualViewEnabled()){
			if(this.isVirtualPath(path)){
				if (path.contains(this.installedDirName)){
					String applicationName = path.substring(path.lastIndexOf('/') + 1, 
							path.lastIndexOf('.'));
					if (this.installedApps == null)
						this.loadInstalledApps();
					int lenInstalledApps = this.installedApps.size();
					for (int i = 0;i < lenInstalledApps;i++){
			            ApplicationInfo app = this.installedApps.get(i);
			            if((app.name != null) 
			            		&& (app.name.equalsIgnoreCase(applicationName))){
			            	Uri packageUri = Uri.parse("package:" + app.packageName);
			            	Intent intent = new Intent("android.intent.action.DELETE", packageUri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.context.startActivity(intent);
							return true;
			            }
					}
					return false;
				}else{
					// Process entries are matched exactly on their label, and the matching package
					// is restarted through ActivityManager.
					if (path.contains(this.processDirName)) {
						ActivityManager am = (ActivityManager)this.context.getSystemService("activity");
						if (this.processList == null)
							this.loadProcessList();
						int lenProcesses = this.processList.size();
						String processName = path.substring(path.lastIndexOf('/') + 1);
						for(int i = 0;i < lenProcesses;i++){
							RunningProcess process = this.processList.get(i);
							if (process.label.equals(processName)){
								am.restartPackage(process.packageName);
								return true;
							}
						}
						return false;
					}else
						return false;
				}					
			}else{
				path = this.toRealPath(path);
			}
		}
		// Search hits map back to their real file; names not produced by the last search are
		// refused.
		if((this.findMode) && (this.findRootPath != null) && (this.findName != null) && (path.contains("find_"))){
			path = this.resolveFindPath(path);
			if(path == null){
				return false;
			}
		}
		File file = new File(path);
		return file.delete();
	}

	@Override
	public final boolean removeDir(String fileName){
		if (this.isVirtualViewEnabled()){
			if(this.isVirtualPath(fileName)){
				return false;
			}
			fileName = this.toRealPath(fileName);
		}
		if ((this.findMode) && (this.findRootPath != null) && (this.findName != null) && 
				(fileName.contains("find_"))){
			fileName = this.resolveFindPath(fileName);
			if(fileName == null){
				return false;
			}
		}
		File file = new File(fileName);
		// File.delete removes a directory only when it is empty.
		return file.delete(); 
	}
	
	@Override
	public final boolean openForRead(String path){
		if (this.isVirtualViewEnabled()){
			if (this.isVirtualPath(path)){
				if(!path.contains(this.installedDirName)){
					return false;
				}
				if (!path.contains(".apk")){
					return false;
				}
				if(this.installedApps == null)
					this.loadInstalledApps();
				int lenInstalledApps = this.installedApps.size();
				String applicationName =
					path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
				for (int i = 0;i < lenInstalledApps;i++){
		            ApplicationInfo app = this.installedApps.get(i);
		            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
		            	continue;
					if (app.name.equalsIgnoreCase(applicationName))
						applicationName = app.sourceDir;
				}
				path = this.toRealPath(applicationName);
			}else{
				path = this.toRealPath(path);
			}
		}
		if ((this.findMode) && (this.findRootPath != null) && (this.findName != null) && (path.contains("find_"))){
			path = this.resolveFindPath(path);
			if(path == null){
				return false;
			}
		}
		File file = new File(path);
		boolean result = false;
		try {
			this.currentFile = new RandomAccessFile(file, "r");
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public final boolean exists(String path){
		if (this.isVirtualViewEnabled()){
			path = stripTrailingSlash(path);
			if((path.equals(this.rootPath)) || (path.equals(this.installedDirName)) || (path.equals(this.processDirName))){
				return true;
			}else if (this.isVirtualPath(path)){
				if((!path.contains(this.installedDirName)) || 
						(!path.contains(".apk"))) {
					return false;
				}
				if(this.installedApps == null)
					this.loadInstalledApps();
				String applicationName = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
				int lenInstalledApps = this.installedApps.size();
				for (int i = 0;i < lenInstalledApps;i++){
		            ApplicationInfo app = this.installedApps.get(i);
		            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
		            	continue;
					if (app.name.equalsIgnoreCase(applicationName))
						return true;
				}
				return false;
			}else{
				path = this.toRealPath(path);
			}
		}
		if (this.findMode){
			path = stripTrailingSlash(path);
			// In find mode, anything not starting with "/sdcard" (case-insensitive) is reported
			// missing.
			if((path.length() < 7) || !("/sdcard").equalsIgnoreCase(path.substring(0, 7))){
				return false;
			}
			if (path.length() > "find_".length()){
				// A last segment "find_<name>" starts a search for <name> below its parent directory
				if (path.substring(path.lastIndexOf('/') + 1).contains("find_")){
					if((this.isVirtualViewEnabled()) && (this.isVirtualPath(path))){
						return false;
					}else{
						int findIndex = path.indexOf("find_");
						if(path.substring(findIndex).equalsIgnoreCase("find_")){
							return false;
						}else{
							// For "/sdcard/find_abc", findIndex is 8, so the search root is
							// "/sdcard/" and the name is "abc". The root must be an existing
							// directory, or the search state is cleared.
							String rootPath = path.substring(0, findIndex);
							File rootFile = new File(rootPath);
							if((rootFile.exists()) && (rootFile.isDirectory())){
								this.findRootPath = rootPath;
								this.findName = path.substring(findIndex + "find_".length());
								this.findPending = true;
								return true;
							}else{
								this.findRootPath = null;
								this.findName = null;
								this.findPending = false;
								return false;
							}
						}
					}
				}
				// Reached only when "find_" is not in the last segment, so a '/' follows it. For
				// "/sdcard/find_abc/docs$a.txt", the name "abc" must equal findName, and
				// "docs$a.txt" must be a listed hit.
				if ((this.findName != null) && (path.contains("find_"))){
					if((this.isVirtualViewEnabled()) && (this.isVirtualPath(path)))
						return false;
					int findIndex = path.indexOf("find_");
					String findPart = path.substring(findIndex);
					String searchName = findPart.substring("find_".length(), findPart.indexOf('/'));
					if(!searchName.equals(this.findName)){
						return false;
					}else{
						String hitName = findPart.substring(findPart.indexOf('/') + 1);
						int subIndex = hitName.indexOf('/');
						if (subIndex != -1)
							hitName = hitName.substring(0, subIndex);
						return this.foundNames.contains(hitName);
					}
				}
			}
		}
		File file = new File(path);
		return file.exists();
	}
	
	@Override
	public final boolean isFile(String path){
		if (this.isVirtualViewEnabled()){
			path = stripTrailingSlash(path);
			if ((path.equals(this.rootPath))){
				return false;
			}else if (this.isVirtualPath(path)){
				if ((path.contains(this.installedDirName)) && 
						(path.contains(".apk")))
					return true;
				else{
					return false;
				}
			}else{
				path = this.toRealPath(path);
			}
		}
		if (this.findMode) {
			if (path.contains("find_")) {
				int findIndex = path.indexOf("find_");
				String findPart = path.substring(findIndex);
				if (!findPart.contains("/")){
					return false;
				}
				path = this.resolveFindPath(path);
				if(path == null){
					return false;
				}
			}
		}
		File file = new File(path);
		return file.isFile();
	}
	
	@Override
	public final FileSystem createView(){
		FtpFileSystem fileSystem = new FtpFileSystem(this.context);
		fileSystem.rootPath = this.rootPath;
		fileSystem.rootParentPath = this.rootParentPath;
		fileSystem.showInstalled = this.showInstalled;
		fileSystem.showProcesses = this.showProcesses;
		fileSystem.installedDirName = this.installedDirName;
		fileSystem.processDirName = this.processDirName;
		FtpFileSystem lastFileSystem = this;
		while(lastFileSystem.nextView != null){
			lastFileSystem = lastFileSystem.nextView;
		}
		lastFileSystem.nextView = fileSystem;
		return fileSystem;
	}
	
	@Override
	public final void setFindMode(){
		this.findMode = true;
	}
	
	// Maps a path below "find_<name>/" back to the real file of a listed search hit
	private String resolveFindPath(String lastPart){
		lastPart = lastPart.substring(lastPart.indexOf("find_"));
		lastPart = lastPart.substring(lastPart.indexOf('/'));
		String hitName = lastPart.substring(1);
		int findNameIndex = hitName.indexOf('/');
		if(findNameIndex != -1){
			hitName = hitName.substring(0, findNameIndex);
		}
		if(this.foundNames.contains(hitName)){
			return this.findRootPath + lastPart.replace("$", "/");
		}else{
			return null;
		}
	}
	
	@Override
	public final long getSize(String path) {
		if (this.isVirtualViewEnabled()){
			path = stripTrailingSlash(path);
			if (path.equals(this.rootPath)) {
				return 0;
			}else if (this.isVirtualPath(path)){
				if (path.contains(this.installedDirName) && path.contains(".apk")){
					if(this.installedApps == null)
						this.loadInstalledApps();
					int lenInstalledApps = this.installedApps.size();
					String applicationName =
						path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
					for (int i = 0;i < lenInstalledApps;i++){
			            ApplicationInfo app = this.installedApps.get(i);
			            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
			            	continue;
						if (app.name.equalsIgnoreCase(applicationName))
							return new File(app.sourceDir).length();
					}
					return 0;
				}
				return 0;
			}else{
				path = this.toRealPath(path);
			}
		}
		if ((this.findMode) && (path.contains("find_"))){
			path = stripTrailingSlash(path);
			if(!path.substring(path.indexOf("find_")).contains("/")){
				return 0;
			}else {
				path = this.resolveFindPath(path);
				if (path == null){
					return 0;
				}
			}
		}
		return new File(path).length();
	}

	@Override
	public final String list(String inputPath){
		String path = null;
		if(this.isVirtualViewEnabled()){
			path = stripTrailingSlash(inputPath);
			if (path.equals(this.rootPath)){
				StringBuilder listing = new StringBuilder(200);
				String dateValue = this.dateFormat.format(System.currentTimeMillis());
				if (this.showInstalled){
					listing.append(String.format("%s       <DIR>          %s\r\n", 
							dateValue,
							"已安装应用列表"
						));
				}
				if (this.showProcesses){
					listing.append(String.format("%s       <DIR>          %s\r\n", 
							dateValue,
							"进程信息"
						));
				}
				listing.append(String.format("%s       <DIR>          %s\r\n", 
						dateValue,
						this.rootPath.substring(this.rootPath.lastIndexOf('/') + 1)
					));
				return listing.toString();
			}
			String virtualListing = this.buildVirtualListing(path);
			if (virtualListing != null) {
				return virtualListing;
			}
			path = this.toRealPath(path);
		}else{
			path = inputPath;
		}
		if((this.findMode) && (path.contains("find_"))){
			path = stripTrailingSlash(path);
			// A walk runs when exists has armed one or when the find_<name> path itself is listed.
			// foundNames is cleared first, so only the newest hits resolve. Deeper paths are
			// mapped to their hit, or left unchanged if unknown.
			if(this.findPending || !path.substring(path.indexOf("find_")).contains("/")){
				StringBuilder listing = new StringBuilder(100);
				this.foundNames.clear();
				this.appendTree(listing, new File(this.findRootPath));
				this.findPending = false;
				return listing.toString();
			}else if((this.findRootPath != null) && (this.findName != null)){
				String foundPath = this.resolveFindPath(path);
				if (foundPath != null){
					path = foundPath;
				}
			}
		}
		// listFiles gives null for non-directories and unreadable paths, which are listed as empty
		// text.
		File[] files = new File(path).listFiles();
		if (files != null){
			StringBuilder listing = new StringBuilder(files.length * 80);
			for(File file : files){
				appendFileEntry(listing, file, true);
			}
			return listing.toString();
		}else{
			return "";
		}
	}
	
	@Override
	public final String getDisplayName(String path){
		String result;
		if (this.isVirtualViewEnabled()){
			if (this.isVirtualPath(path)){
				// Virtual paths are shown with rootPath removed, while other paths are shown as
				// the real path they map to.
				result = path.replaceFirst(Pattern.quote(this.rootPath), "");
			}else{
				result = this.toRealPath(path);
			}
		}else{
			result = path;
		}
		return result;
	}
	
	@Override
	public final boolean mkdir(String path){
		if (this.isVirtualViewEnabled()){
			path = stripTrailingSlash(path);
			if ((path.equals(this.rootPath)) || 
					(this.isVirtualPath(path))){
				return false;
			}else{
				String realPath = this.toRealPath(path);
				if ((realPath.length() >= this.rootPath.length()) && 
						(realPath.substring(0, this.rootPath.length()).equals(this.rootPath))){
					path = realPath;
				}else{
					return false;
				}
			}
		}
		if((this.findMode) && (this.findRootPath != null) && (this.findName != null) && (path.contains("find_"))){
			return false;
		}else{
			File file = new File(path);
			// An existing path returns false, and parent directories are not created.
			if (!file.exists()){
				return (file.mkdir());
			}else{
				return false;
			}
		}
	}
}
