#!/usr/bin/env bash
# Starts the GPRO workbench: builds the plug-in and lays out the bundles it runs with
# when they are missing or older than the sources, writes configuration/config.ini and
# launches Equinox. Extra arguments go to the program (e.g. -clean).
set -e
cd "$(dirname "$0")"
plugins=runtime/target/plugins
if [ ! -f "$plugins/com.calvetro.commons.jar" ] ||
	[ -n "$(find src META-INF plugin.xml icons license pom.xml runtime/pom.xml -newer "$plugins/com.calvetro.commons.jar" | head -1)" ]; then
	mvn -B -q -f runtime/pom.xml -DskipTests package
fi

conf=runtime/target/configuration
mkdir -p "$conf"
bundles=""
for jar in "$plugins"/*.jar; do
	name=$(basename "$jar")
	case "$name" in
		org.eclipse.osgi.jar | org.eclipse.equinox.launcher.jar) continue ;;
		org.apache.felix.scr.jar | org.eclipse.core.runtime.jar) name="$name@start" ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$name"
done
cat > "$conf/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=com.calvetro.commons.application
INI

exec java -Dosgi.framework="file:$PWD/$plugins/org.eclipse.osgi.jar" \
	-jar "$plugins/org.eclipse.equinox.launcher.jar" \
	-configuration "$PWD/$conf" -data "$PWD/runtime/target/data" -consoleLog "$@"
