# Makes R (for the app and each AAR) and the resource APK Robolectric loads, with Debian's aapt.
# Unpacks each AAR into $1/aar and its classes into $1/classes.
set -e
root=$(pwd)
cd "$1"
S=""; P=""
mkdir -p classes generated-sources/r
for a in aar/*.aar; do
  n=$(basename "$a" .aar); rm -rf "aar/$n"; mkdir -p "aar/$n"; unzip -q -o "$a" -d "aar/$n"
  [ -f "aar/$n/classes.jar" ] && unzip -q -o "aar/$n/classes.jar" -d classes -x 'META-INF/*' 2>/dev/null
  if [ -d "aar/$n/res" ]; then
    find "aar/$n/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*")/>#<item type="id" name=\1/>#g' {} +
    S="$S -S aar/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $S \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -F resources.ap_
