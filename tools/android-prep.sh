#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Input: target/aars/*.aar (dependency:copy-dependencies).
# Output: AAR classes in target/classes, R.java in target/generated-sources/r,
#         resource apk + test_config.properties for Robolectric's binary resources mode.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk          # API 29, from Debian's android-framework-res
APP_PKG=no.evralia.parko.lund
EXTRA_PKGS=no.evralia.cardboard
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/android" "$T/app-src"
# 0) sources: src/main/java and stubs/, less the files (or folders) named in build-excludes.txt, linked into target/app-src
{ (cd "$BASE" && find src/main/java stubs -type f \( -name "*.java" -o -name "*.kt" \) 2>/dev/null) || true; } | sort |
  { grep -v -F -f <(sed -e "s/#.*//" -e "/^[[:space:]]*$/d" "${BUILD_EXCLUDES:-$BASE/build-excludes.txt}") || true; } |
  while read -r f; do rel=${f#src/main/java/}; rel=${rel#stubs/}; mkdir -p "$T/app-src/$(dirname "$rel")"; ln -s "$BASE/$f" "$T/app-src/$rel"; done
mkdir -p "$T/app-src"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"
RES_ARGS=(-S "$BASE/src/main/res")
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  # 1) classes: straight into target/classes, which every compiler and surefire already has on its class path
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$T/classes"; done
  # 2) resources: link only AARs that have a res/ folder
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # API-29 aapt knows no API 30+ qualifiers' attrs/colors: drop those folders
    find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
    # aapt1 rejects <id name=.../> (aapt2 syntax), android: attrs re-declared with a format,
    # and android:lStar (API 31). Renaming it to an app attr android_lStar keeps the
    # R.styleable.ColorStateListItem_android_lStar field that androidx.core's code reads.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:\([^"]*\)"[[:space:]]*/>#<attr name="android:\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' \
      -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    # aapt1 wants an id created (@+id) before an @id reference: let every reference create it
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
done

# 3) "merged" manifest (aapt compiles it into the apk, where Robolectric reads it) = the app's, plus Firebase's ComponentDiscoveryService with every registrar the
#    AARs declare (without it FirebaseCrashlytics.getInstance() fails: "component is not present")
REG=$(grep -ho 'com.google.firebase.components:[A-Za-z0-9_.]*' "$T"/aar/*/AndroidManifest.xml | sort -u |
  sed 's#.*#            <meta-data android:name="&" android:value="com.google.firebase.components.ComponentRegistrar"/>#')
#    and Firebase's init provider (firebase-common's manifest), as the manifest merger would put them in
PROV=$(sed -n '/<provider/,/\/>/p' "$T"/aar/com.google.firebase.firebase-common/AndroidManifest.xml | sed "s/\${applicationId}/$APP_PKG/")
#    and Play services' version (play-services-basement's manifest; the maps fragment reads it)
GMS=$(sed -n '/<meta-data/,/\/>/p' "$T"/aar/com.google.android.gms.play-services-basement/AndroidManifest.xml)
awk -v reg="$REG" -v prov="$PROV" -v gms="$GMS" '/<\/application>/ && reg != "" {
    print "        <service android:name=\"com.google.firebase.components.ComponentDiscoveryService\" android:exported=\"false\">"
    print reg; print "        </service>"; print prov; print gms } {print}' "$BASE/src/main/AndroidManifest.xml" > "$T/android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -A "$BASE/src/main/assets" \
  -M "$T/android/AndroidManifest.xml" "${RES_ARGS[@]}" -I "$FW" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

# 4) library R classes (like AGP): only the symbols of each AAR's R.txt, as references to the app's R constants
awk '/^    public static final class /{t=$5} /^        public static final int/{n=$5; sub(/=.*/,"",n); print t, n}' \
  "$T/generated-sources/r/${APP_PKG//.//}/R.java" > "$T/android/app-symbols.txt"
for d in "$T"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  echo "$pkg $d/R.txt"
done | sort | awk '{f[$1]=f[$1]" "$2} END{for(p in f) print p f[p]}' | while read -r pkg files; do
  out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v app="$APP_PKG" 'NR==FNR {have[$1" "$2]=1; next}
    { t=$2; n=$3; k=t" "n; if (!(k in have) || (k in seen)) next; seen[k]=1
      body[t]=body[t] sprintf("        public static final %s %s = %s.R.%s.%s;\n", $1, n, app, t, n) }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "    public static final class %s {\n%s    }\n", t, body[t]; print "}" }' \
    "$T/android/app-symbols.txt" $files > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$T/android/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
P
