#!/bin/bash
# Compiles src/main/res + every unpacked AAR's res/ with Debian's aapt into
#  TARGET/app.ap_ (resources.arsc + binary XML, loaded by Robolectric) and R classes
#  (com.example.R + one R per AAR package) compiled straight into TARGET/classes.
# Usage: aapt.sh TARGET_DIR APP_SRC_MAIN   (TARGET_DIR has aar-files/; APP_SRC_MAIN has AndroidManifest.xml, res/)
set -euo pipefail
TOOLS=$(cd "$(dirname "$0")" && pwd)
T=${1:-target}
MAIN=${2:-src/main}
# framework resources to link against: Android 14's, repacked from Robolectric's android-all 14 jar by the
# pom (Debian's framework-res.apk is Android 10's: no android:lStar etc.; android-all 15's resources.arsc
# uses a table format Android 10's aapt cannot read)
FW=${FRAMEWORK_RES:-$T/framework-34.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# unzip every AAR copied by maven-dependency-plugin: classes.jar + libs/*.jar -> target/classes,
# res/, AndroidManifest.xml, R.txt -> target/aar/<group.artifact-version>/ (once per AAR file name, which holds its version)
mkdir -p $T/aar $T/classes
# drop the unpacked copy of an AAR that is no longer a dependency (its version changed)
for d in $T/aar/*/; do [ -e "$T/aar-files/$(basename "$d").aar" ] || rm -rf "$d"; done
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 'assets/*' -d "$d" 2>/dev/null || true
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
    done
    [ -d "$d/res" ] && python3 "$TOOLS/sanitize-res.py" "$d/res"
    touch "$d/.done"
  fi
done
S=(-S "$MAIN/res")
PKGS=()
while IFS= read -r man; do
  d=$(dirname "$man")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  [ -d "$d/res" ] && S+=(-S "$d/res")
  # an R class is needed for every AAR that has resources of its own or inherits some (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done < <(find $T/aar -name AndroidManifest.xml | sort)
PKGS+=(com.sollario.reader_sdk com.sollario.subscriptionsdk)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx -e com.sollario.peltato -e com.peltato.readerui -e com.sollario.googleBilling -e com.sollario.googlelicensing | paste -sd: -)
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt $T/assets $T/classes
# the app's own assets (Robolectric reads them from $T/assets, see test_config.properties)
[ -d "$MAIN/assets" ] && cp -r "$MAIN/assets/." $T/assets/
# the app's assets go into app.ap_ too: Robolectric's binary resources read assets from the resource APK
A=(); [ -d "$MAIN/assets" ] && A=(-A "$MAIN/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" "${S[@]}" "${A[@]}" -I "$FW" \
  -J $T/generated-sources/aapt --extra-packages "$EXTRA" \
  --output-text-symbols $T/generated-sources \
  -F $T/app.ap_
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find $T/generated-sources/aapt -name R.java)
echo "aapt: $(find $T/generated-sources/aapt -name R.java | wc -l) R classes, $(du -h $T/app.ap_ | cut -f1) app.ap_"
