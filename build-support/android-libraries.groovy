// Runs inside Maven (gmavenplus, generate-sources). Plain Maven cannot use the Gradle-published
// androidx POMs nor put AARs on a class path, so this script:
//  1. resolves the Android libraries named in the POM's properties the way Gradle would (highest
//     version wins, "[x,x]" means x, each POM's dependencyManagement is a version constraint),
//  2. unpacks every AAR and adds its classes.jar and libs/*.jar to the compile and test class paths,
//  3. packages src/main/res with each AAR's res through Debian's aapt into resources.ap_ and
//     compiles the libraries' R classes into target/classes (the app keeps its own R.java),
//  4. writes com/android/tools/test_config.properties so Robolectric finds the resources.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

import javax.tools.ToolProvider
import java.util.zip.ZipFile

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def libsDir = new File(target, 'android-libs')
def log = { String message -> println "[android-libraries] $message" }

def roots = { String property -> project.properties[property].trim().split(/\s+/).collect { it.trim() } }
def compileRoots = roots('android.compile.libraries')
def testRoots = roots('android.test.libraries')

// Versions Maven already chose (kotlin-stdlib, Robolectric's androidx.test AARs) take part.
def mavenArtifacts = project.artifacts.collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it] }
def kotlinVersion = mavenArtifacts['org.jetbrains.kotlin:kotlin-stdlib'].version

def plainVersion = { String spec ->
    if (spec == null) return null
    def m = spec =~ /^[\[(]\s*([^,\])]*)\s*(,.*)?[\])]$/
    m.matches() ? m.group(1).trim() : spec.trim()
}
def newer = { String a, String b -> a == null ? b : (b == null ? a : (new ComparableVersion(a) >= new ComparableVersion(b) ? a : b)) }

def resolveFile = { String ga, String version, String extension ->
    def (g, a) = ga.split(':')
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, '', extension, version), repos, null)).artifact.file
    } catch (Exception ignored) {
        null
    }
}
// Maven Central lacks some patches: the nearest lower patch of the same major.minor is taken.
def servedVersions = [:]
def served = { String ga, String version ->
    servedVersions.computeIfAbsent("$ga:$version".toString()) {
        def parts = version.split(/\./)
        def candidates = [version]
        if (parts.length == 3 && parts[2].isInteger()) {
            candidates += ((parts[2].toInteger() - 1)..0).collect { "${parts[0]}.${parts[1]}.$it".toString() }
        }
        def found = candidates.find { resolveFile(ga, it, 'pom') != null }
        if (found != null && found != version) log "$ga:$version is not served, taking $found"
        found
    }
}
def descriptors = [:]
def descriptor = { String ga, String version ->
    descriptors.computeIfAbsent("$ga:$version".toString()) {
        def (g, a) = ga.split(':')
        system.readArtifactDescriptor(repoSession,
            new ArtifactDescriptorRequest(new DefaultArtifact(g, a, '', 'pom', version), repos, null))
    }
}
def skipped = { String ga -> ga == 'org.jetbrains.kotlin:kotlin-stdlib-common' }
def versionFor = { String ga, String proposed ->
    ga.startsWith('org.jetbrains.kotlin:kotlin-stdlib') ? kotlinVersion : proposed
}

def chosen = [:]
mavenArtifacts.each { ga, artifact -> chosen[ga] = artifact.version }
(compileRoots + testRoots).each { gav ->
    def (g, a, v) = gav.split(':')
    chosen["$g:$a".toString()] = newer(chosen["$g:$a".toString()], v)
}

// Walks the graph from the roots with the current versions; returns the reached coordinates.
def walk = { List<String> starts, Map<String, String> proposals ->
    def reached = new LinkedHashSet<String>()
    def queue = new ArrayDeque<String>(starts.collect { it.split(':')[0..1].join(':') })
    while (!queue.isEmpty()) {
        def ga = queue.poll()
        if (!reached.add(ga) || mavenArtifacts.containsKey(ga)) continue
        def version = served(ga, chosen[ga])
        if (version == null) throw new IllegalStateException("Not served: $ga:${chosen[ga]}")
        chosen[ga] = version
        def result = descriptor(ga, version)
        result.dependencies.findAll { !it.optional && it.scope in ['compile', 'runtime', ''] }.each { dependency ->
            def depGa = "${dependency.artifact.groupId}:${dependency.artifact.artifactId}".toString()
            if (skipped(depGa)) return
            proposals[depGa] = newer(proposals[depGa], versionFor(depGa, plainVersion(dependency.artifact.version)))
            chosen.putIfAbsent(depGa, proposals[depGa])
            queue.add(depGa)
        }
        result.managedDependencies.each { managed ->
            def depGa = "${managed.artifact.groupId}:${managed.artifact.artifactId}".toString()
            if (!skipped(depGa)) proposals["constraint:$depGa"] = newer(proposals["constraint:$depGa"], plainVersion(managed.artifact.version))
        }
    }
    reached
}

def compileSet, testSet
while (true) {
    def proposals = [:]
    compileSet = walk(compileRoots, proposals)
    testSet = walk(compileRoots + testRoots, proposals)
    def changed = false
    proposals.each { key, version ->
        def constraint = key.startsWith('constraint:')
        def ga = constraint ? key.substring('constraint:'.length()) : key
        if (version == null || mavenArtifacts.containsKey(ga)) return
        if (constraint && !testSet.contains(ga)) return
        // A constraint to a version that Maven Central does not serve keeps the current one.
        def next = served(ga, newer(chosen[ga], version)) ?: chosen[ga]
        if (next != chosen[ga]) { chosen[ga] = next; changed = true }
    }
    if (!changed) break
}

// Unpacks one library; returns its class path jars and, for an AAR, its folder.
def unpack = { String ga, String version ->
    def folder = new File(libsDir, "${ga.replace(':', '-')}-$version")
    def aar = resolveFile(ga, version, 'aar')
    if (aar == null) {
        def jar = resolveFile(ga, version, 'jar')
        return [jars: jar ? [jar] : [], folder: null]
    }
    if (!new File(folder, '.done').exists()) {
        folder.deleteDir()
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().each { entry ->
                def out = new File(folder, entry.name)
                if (entry.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { it << zip.getInputStream(entry) }
            }
        }
        // Debian's aapt (Android 10) cannot read two forms that newer AARs use.
        def res = new File(folder, 'res')
        if (res.exists()) res.eachFileRecurse { file ->
            if (!file.name.endsWith('.xml')) return
            def text = file.getText('UTF-8')
            def fixed = text.replaceAll(/<id name=/, '<item type="id" name=')
                .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                .replaceAll(/\s+android:lStar="[^"]*"/, '')
                .replaceAll(/<item name="android:lStar">[^<]*<\/item>/, '')
            if (fixed != text) file.write(fixed, 'UTF-8')
        }
        new File(folder, '.done').text = 'ok'
    }
    def jars = [new File(folder, 'classes.jar')].findAll { it.exists() }
    def libs = new File(folder, 'libs')
    if (libs.exists()) jars += libs.listFiles().findAll { it.name.endsWith('.jar') }.sort()
    [jars: jars, folder: folder]
}
def hasClasses = { File jar -> new ZipFile(jar).withCloseable { zip -> zip.entries().any { it.name.endsWith('.class') } } }

def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = []
def aarFolders = []
def addJar = { String ga, String version, File jar, String scope, int index ->
    def (g, a) = ga.split(':')
    def artifact = new org.apache.maven.artifact.DefaultArtifact(g, a, version, scope, 'jar',
        index == 0 ? null : "lib$index", handler)
    artifact.file = jar
    artifact.resolved = true
    added << artifact
}
// Robolectric's AARs (androidx.test) are resolved by Maven but left off the class path.
mavenArtifacts.each { ga, artifact ->
    if (artifact.type == 'aar') {
        def unpacked = unpack(ga, artifact.version)
        unpacked.jars.eachWithIndex { jar, i -> addJar(ga, artifact.version, jar, artifact.scope, i) }
        if (unpacked.folder) aarFolders << unpacked.folder
    }
}
testSet.findAll { !mavenArtifacts.containsKey(it) }.each { ga ->
    def scope = compileSet.contains(ga) ? 'compile' : 'test'
    def unpacked = unpack(ga, chosen[ga])
    unpacked.jars.findAll { hasClasses(it) }.eachWithIndex { jar, i -> addJar(ga, chosen[ga], jar, scope, i) }
    if (unpacked.folder) aarFolders << unpacked.folder
}
project.resolvedArtifacts = (project.artifacts.findAll { it.type != 'aar' } + added) as LinkedHashSet
log "${added.size()} Android library jars on the class path"

// Resources: the app's res first (it wins), then each library's, all in the app's package.
def aapt = ['/usr/bin/aapt', 'aapt'].find { new File(it).exists() } ?: 'aapt'
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def gen = new File(target, 'generated-sources/android-r')
def apk = new File(target, 'android/resources.ap_')
gen.deleteDir(); gen.mkdirs(); apk.parentFile.mkdirs()
def packages = aarFolders.findAll { new File(it, 'R.txt').exists() && new File(it, 'AndroidManifest.xml').exists() }
    .collect { (new File(it, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] }.unique()
// Android 10's aapt does not know android:dataExtractionRules (API 31): it reads a copy without it.
def aaptManifest = new File(target, 'android/AndroidManifest.xml')
aaptManifest.text = manifest.text.replaceAll(/\s+android:dataExtractionRules="[^"]*"/, '')
def command = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', aaptManifest.path,
               '-I', frameworkRes, '-J', gen.path, '-F', apk.path, '-S', new File(project.basedir, 'src/main/res').path]
aarFolders.each { if (new File(it, 'res').exists()) command += ['-S', new File(it, 'res').path] }
command += ['--extra-packages', packages.join(':')]
def process = command.execute()
def output = new StringBuilder()
process.consumeProcessOutput(output, output)
if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")

// The app's own R.java stays; the libraries' R classes are compiled next to the app's classes.
def appR = new File(gen, 'com/example/rutasonrisafsb/R.java')
def rFiles = []
gen.eachFileRecurse { if (it.name == 'R.java' && it != appR) rFiles << it.path }
def classes = new File(project.build.outputDirectory); classes.mkdirs()
def javac = ToolProvider.systemJavaCompiler
if (javac.run(null, null, null, (['-nowarn', '-d', classes.path, '--release', '17'] + rFiles) as String[]) != 0) {
    throw new IllegalStateException('Compiling the libraries\' R classes failed')
}

def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=com.example.rutasonrisafsb
"""
log "resources packaged into $apk (${packages.size()} library packages)"
