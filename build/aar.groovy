// Runs in gmavenplus (phase generate-sources) after Maven resolved the test-scope dependency graph.
// 0. Links the sources that build-sources.txt names into target/listed-src (the only main source root
//    besides stubs/): a line is a folder or file under src/main/java; a folder takes all beneath it;
//    a line "!path" leaves that folder or file out again; "#" starts a comment.
// 1. Unpacks every resolved AAR (direct and transitive, any scope) into target/aars/.
// 2. Re-points the Maven artifact at the AAR's classes.jar and gives it the "jar" handler,
//    so every later plugin (kapt, kotlinc, javac, surefire) puts it on its class path.
//    Jars under the AAR's libs/ are added as extra artifacts.
// 3. Runs Debian's aapt over src/main/res + every non-test AAR's res/ to make R.java for the app
//    package and the project's extra packages (android.extraRPackages), and target/resources.ap_;
//    each library package gets a small R made from its own R.txt with the app's ids.
// 4. Writes com/android/tools/test_config.properties for Robolectric.
import java.util.zip.ZipFile
import java.util.jar.JarOutputStream
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.ArtifactHandler

long t0 = System.currentTimeMillis()
File buildDir = new File(project.build.directory)

// ---- the source list ----
File javaRoot = new File(project.basedir, 'src/main/java')
File listed = new File(buildDir, 'listed-src')
listed.deleteDir(); listed.mkdirs()
def take = new LinkedHashSet<String>(), drop = new HashSet<String>()
def walk = { String rel, Set<String> into ->
    File f = new File(javaRoot, rel)
    if (!f.exists()) throw new RuntimeException("build-sources.txt names ${rel}, which is not under src/main/java")
    if (f.isFile()) { into << rel; return }
    f.eachFileRecurse(groovy.io.FileType.FILES) { x -> into << javaRoot.toPath().relativize(x.toPath()).toString() }
}
new File(project.basedir, 'build-sources.txt').eachLine { String l ->
    l = l.replaceAll(/#.*/, '').trim()
    if (!l) return
    if (l.startsWith('!')) walk(l.substring(1).trim().replaceAll(/\/+$/, ''), drop)
    else walk(l.replaceAll(/\/+$/, ''), take)
}
int nSrc = 0
take.each { rel ->
    if (drop.contains(rel) || !(rel.endsWith('.kt') || rel.endsWith('.java'))) return
    File to = new File(listed, rel); to.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(to.toPath(), new File(javaRoot, rel).toPath())
    nSrc++
}
log.info("build-sources.txt: ${nSrc} files linked into ${listed}")
File aarRoot = new File(buildDir, 'aars')
ArtifactHandler jarHandler = session.container.lookup(ArtifactHandler, 'jar')

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zf.getInputStream(e) }
            }
        }
    }
}

def resDirs = []
def libPackages = new LinkedHashSet<String>()
def extraArtifacts = []
int aarCount = 0
project.artifacts.each { a ->
    if (a.type != 'aar') return
    aarCount++
    File aar = a.file
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.lastModified()) {
        dir.deleteDir(); dir.mkdirs(); unzip(aar, dir); stamp.text = aar.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { new JarOutputStream(new FileOutputStream(classes)).close() }
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name.replace('.jar', ''),
                a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        extraArtifacts << x
    }
    if (a.scope == 'test') return          // test-only AARs (androidx.test:monitor ...) give classes only
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    File rtxt = new File(dir, 'R.txt')
    File mf = new File(dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && mf.exists()) {
        def m = mf.text =~ /package\s*=\s*"([^"]+)"/
        if (m.find()) libPackages << m.group(1)
    }
}
project.artifacts.addAll(extraArtifacts)
// class paths for tools outside Maven (build/kc: compile a set of files quickly)
new File(buildDir, 'classpath-main.txt').text = project.artifacts.findAll { it.scope != 'test' }.collect { it.file.path }.join(':')
new File(buildDir, 'classpath-test.txt').text = project.artifacts.collect { it.file.path }.join(':')
log.info("aar: ${aarCount} AARs put on the class path, ${resDirs.size()} res dirs, ${libPackages.size()} library R packages")


// ---- make AAR resources digestible for aapt1 (Debian aapt 10 + API-29 framework-res) ----
File fwNames = new File(buildDir, 'framework-res-names.txt')
if (!fwNames.exists()) {
    def pr = new ProcessBuilder(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk']).start()
    def names = new TreeSet<String>()
    pr.inputStream.eachLine { l -> def m = l =~ /spec resource 0x[0-9a-f]+ android:([a-z]+\/[A-Za-z0-9_.]+)/; if (m.find()) names << m.group(1) }
    pr.waitFor()
    fwNames.text = names.join('\n')
}
Set<String> fw = new HashSet<String>(fwNames.readLines())
def known = { String type, String name -> fw.contains(type + '/' + name) }
// pass 1: macros (aapt2-only) from all libraries
Map<String, String> macros = [:]
resDirs.each { File r -> r.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
    (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { all, n, v -> macros[n] = v.trim() } } } }
def fixRefs = { String t ->
    t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.getOrDefault(n, all) }
    return t
}
def sanitized = []
resDirs.each { File r ->
    File outDir = new File(r.parentFile, 'res-aapt1')
    File st = new File(outDir, '.done2')
    if (!st.exists()) {
        outDir.deleteDir(); outDir.mkdirs()
        r.eachDir { d ->
            def vq = d.name =~ /-v(\d+)(-|$)/
            if (vq.find() && (vq.group(1) as int) > 29) return      // API 30+ qualifiers: framework-res is API 29
            File od = new File(outDir, d.name); od.mkdirs()
            d.eachFile { f ->
                File of = new File(od, f.name)
                if (!f.name.endsWith('.xml')) { of.bytes = f.bytes; return }
                String t = fixRefs(f.getText('UTF-8'))
                if (d.name.startsWith('values')) {
                    t = t.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
                    t = t.replaceAll(/<dimen name="([^"]+)">\s*([0-9.]+%)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
                    t = t.replaceAll(/<dimen name="([^"]+)">\s*(-?[0-9.]+)\s*<\/dimen>/, '<item name="$1" type="dimen" format="float">$2</item>')
                    t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    t = t.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                    // declare-styleable: drop duplicate attrs and framework attrs newer than API 29
                    t = t.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String blk ->
                        def seen = new HashSet<String>()
                        blk.replaceAll(/(?s)<attr\b([^>]*?)name="([^"]+)"([^>]*?)(\/>|>.*?<\/attr>)/) { all, pre, n, post, rest ->
                            if (!seen.add(n)) return ''
                            // a framework attr newer than API 29 keeps its slot as a local attr "android_<name>",
                            // so the library's R index (Styleable_android_<name>) exists and reads no value
                            if (n.startsWith('android:')) return known('attr', n.substring(8)) ? "<attr name=\"${n}\"/>" : "<attr name=\"android_${n.substring(8)}\"/>"
                            return all
                        }
                    }
                    // style items for unknown framework attrs, and items whose value is an unknown framework resource
                    t = t.replaceAll(/(?s)<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?<\/item>/) { all, n -> known('attr', n) ? all : '' }
                    t = t.replaceAll(/(?s)<item name="[^"]+"[^>]*>\s*[@?]android:(?:attr\/)?([a-z]+\/)?([A-Za-z0-9_.]+)\s*<\/item>/) { all, ty, n ->
                        String type = ty ? ty[0..-2] : 'attr'; known(type, n) ? all : '' }
                } else {
                    t = t.replaceAll(/\s(android:)([A-Za-z0-9_]+)="[^"]*"/) { all, ns, n -> known('attr', n) ? all : '' }
                    t = t.replace('"@id/', '"@+id/')
                }
                of.setText(t, 'UTF-8')
            }
        }
        st.text = ''
    }
    sanitized << outDir
}
resDirs = sanitized
// declare those local stand-ins of newer framework attrs once
def newerAttrs = new TreeSet<String>()
resDirs.each { File r -> r.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
    (f.text =~ /<attr name="(android_[A-Za-z0-9_]+)"\/>/).each { all, n -> newerAttrs << n } } } }
File compatRes = new File(buildDir, 'res-compat/values')
compatRes.mkdirs()
new File(compatRes, 'newer_framework_attrs.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        newerAttrs.collect { "    <attr name=\"${it}\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n" }.join('') + '</resources>\n'
resDirs << compatRes.parentFile

// ---- assets: every AAR's assets/ and src/main/assets, merged (the app's own win) ----
File mergedAssets = new File(buildDir, 'merged-assets')
mergedAssets.deleteDir(); mergedAssets.mkdirs()
def assetDirs = project.artifacts.findAll { it.type == 'aar' || it.file.name == 'classes.jar' }
        .collect { new File(aarRoot, "${it.groupId}__${it.artifactId}__${it.version}/assets") }
        .findAll { it.isDirectory() }
assetDirs << new File(project.basedir, 'src/main/assets')
assetDirs.findAll { it.isDirectory() }.each { File d ->
    d.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        File to = new File(mergedAssets, d.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs(); to.bytes = f.bytes
    }
}

// ---- aapt ----
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
String appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
File genR = new File(buildDir, 'generated-sources/r')
File apk = new File(buildDir, 'resources.ap_')
genR.deleteDir(); genR.mkdirs()
def extraPkgs = new LinkedHashSet<String>()
(project.properties['android.extraRPackages'] ?: '').split(',').each { if (it.trim()) extraPkgs << it.trim() }
extraPkgs.remove(appPackage)
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', genR.path, '-F', apk.path, '--output-text-symbols', buildDir.path, '-A', mergedAssets.path,
           '-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd << '-S' << it.path }
if (extraPkgs) { cmd << '--extra-packages' << extraPkgs.join(':') }
new File(buildDir, 'aapt-cmd.txt').text = cmd.join(' ')
def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = p.inputStream.text
int rc = p.waitFor()
if (rc != 0) {
    new File(buildDir, 'aapt-errors.txt').text = out
    throw new RuntimeException("aapt failed (rc=${rc}); see target/aapt-errors.txt:\n" + out.readLines().take(40).join('\n'))
}

// ---- library R classes: each library's own R.txt entries, with the app's values ----
Map<String, String> appSym = [:]          // "type name" -> value text (int, or "{ ... }" for arrays)
Map<String, String> appKind = [:]
new File(buildDir, 'R.txt').eachLine { l ->
    def m = l =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m.find()) { appSym[m.group(2) + ' ' + m.group(3)] = m.group(4).trim(); appKind[m.group(2) + ' ' + m.group(3)] = m.group(1) }
}
Map<String, Map<String, Set<String>>> libR = new TreeMap<>()
project.artifacts.each { a ->
    if (a.scope == 'test') return
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.version}")
    File rtxt = new File(dir, 'R.txt'), mf = new File(dir, 'AndroidManifest.xml')
    if (!rtxt.exists() || rtxt.length() == 0 || !mf.exists()) return
    def pm = mf.text =~ /package\s*=\s*"([^"]+)"/
    if (!pm.find()) return
    String pkg = pm.group(1)
    if (pkg == appPackage || extraPkgs.contains(pkg)) return
    def byType = libR.computeIfAbsent(pkg) { new TreeMap<String, Set<String>>() }
    // Styleables that name framework attrs newer than API 29 (dropped for aapt 1, e.g. android:lStar)
    // are rebuilt from the library's own R.txt: framework attrs keep their fixed ids, the others take
    // the app's, sorted by id as aapt does, so the library's indices stay valid at run time.
    Map<String, List<String>> libArrays = [:]
    Map<String, Map<String, Integer>> libIndices = [:]
    rtxt.eachLine { l ->
        def am = l =~ /^int\[\] styleable (\w+) \{(.*)\}/
        if (am.find()) { libArrays[am.group(1)] = am.group(2).split(',').collect { it.trim() }.findAll { it } }
    }
    rtxt.eachLine { l ->
        def im = l =~ /^int styleable (\w+) (\d+)$/
        if (!im.find()) return
        String full = im.group(1)
        String arr = libArrays.keySet().findAll { full.startsWith(it + '_') }.max { it.length() }
        if (arr != null) libIndices.computeIfAbsent(arr) { [:] }[full.substring(arr.length() + 1)] = im.group(2) as int
    }
    Set<String> rebuilt = new HashSet<>()
    libIndices.each { arr, attrs ->
        if (!attrs.keySet().any { appSym['styleable ' + arr + '_' + it] == null }) return
        def ids = [:]
        boolean ok = true
        attrs.each { name, idx ->
            if (name.startsWith('android_')) {
                String lit = libArrays[arr][idx]
                if (lit == null || lit == '0x0') { ok = false; return }
                ids[name] = Long.decode(lit)
            } else {
                String v = appSym['attr ' + name]
                if (v == null) { ok = false; return }
                ids[name] = Long.decode(v)
            }
        }
        if (!ok) return
        def sorted = ids.entrySet().sort { it.value }
        def decls = byType.computeIfAbsent('styleable') { new LinkedHashSet<String>() }
        decls << "public static final int[] ${arr} = { ${sorted.collect { String.format('0x%08x', it.value) }.join(', ')} };"
        sorted.eachWithIndex { e, i -> decls << "public static final int ${arr}_${e.key} = ${i};" }
        rebuilt << arr
    }
    rtxt.eachLine { l ->
        def m = l =~ /^(int\[\]|int) (\w+) (\w+) /
        if (!m.find()) return
        if (m.group(2) == 'styleable' && rebuilt.any { m.group(3) == it || m.group(3).startsWith(it + '_') }) return
        String key = m.group(2) + ' ' + m.group(3)
        String v = appSym[key]
        if (v == null || appKind[key] != m.group(1)) return
        byType.computeIfAbsent(m.group(2)) { new LinkedHashSet<String>() } << "public static final ${m.group(1)} ${m.group(3)} = ${v};"
    }
}
libR.each { pkg, byType ->
    File rOut = new File(genR, pkg.replace('.', '/') + '/R.java')
    rOut.parentFile.mkdirs()
    rOut.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n"
        byType.each { t, decls -> w << "  public static final class ${t} {\n"; decls.each { w << '    ' << it << '\n' }; w << '  }\n' }
        w << '}\n'
    }
}
int nLib = libR.size()
log.info("R: app ${appPackage}, extra ${extraPkgs}, ${nLib} library R classes from R.txt")
project.addCompileSourceRoot(genR.path)

// ---- Robolectric build-system API file ----
File tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_merged_assets=${mergedAssets.path}
android_custom_package=${appPackage}
"""
log.info("aar+aapt done in ${System.currentTimeMillis() - t0} ms")
