#!/usr/bin/env bash
# Turns the AARs that Maven copied into $1/files into what a Maven build of an Android app lacks:
#   - each AAR's classes (and libs/*.jar) unpacked into the class output folder $2,
#   - R for the app and for every library package, with the same ids (Debian's aapt),
#   - the binary resource package $1/res.ap_ and the test_config.properties that points Robolectric at it.
# Every id the code reads through ViewIds or R.id is pinned to its ViewIds value, so R.id.x == ViewIds.x.
set -euo pipefail
aar="$1"; classes="$2"
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aar/x" "$aar/gen" "$aar/test-config/com/android/tools" "$classes"

# Unpack each AAR once; its res/ gets the three fixes old aapt needs.
packages=()
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$aar/x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    [ -d "$dir/res" ] && python3 - "$dir/res" <<'EOF'
import os, re, sys
for base, _, files in os.walk(sys.argv[1]):
    for n in files:
        if not n.endswith('.xml'):
            continue
        p = os.path.join(base, n)
        s = open(p, encoding='utf-8').read()
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        def styleable(m):
            return re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', m.group(0))
        t = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, t, flags=re.S)
        if os.path.basename(base).startswith('layout'):
            t = t.replace('"@id/', '"@+id/')
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
EOF
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# The app's res/ with the pinned ids added.
rm -rf "$aar/res-app"; cp -r "$root/src/main/res" "$aar/res-app"
python3 - "$root" "$aar/res-app/values/pinned_ids.xml" <<'EOF'
import os, re, sys
root, out = sys.argv[1], sys.argv[2]
values = dict(re.findall(r'int (\w+) = (\d+);', open(os.path.join(root, 'src/main/java/com/synovan/synovan/ViewIds.java')).read()))
used = set()
for top in ('src/main/java', 'stubs/app'):
    for base, _, files in os.walk(os.path.join(root, top)):
        for n in files:
            if n.endswith(('.java', '.kt')):
                used |= set(re.findall(r'(?:ViewIds|R\.id)\.(\w+)', open(os.path.join(base, n), encoding='utf-8').read()))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for name in sorted(used & set(values)):
    lines.append('    <item type="id" name="%s"/>' % name)
    lines.append('    <public type="id" name="%s" id="0x%08x"/>' % (name, int(values[name])))
lines.append('</resources>')
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, 'w').write('\n'.join(lines) + '\n')
EOF

res_dirs=(-S "$aar/res-app")
for dir in "$aar"/x/material-*/res "$aar"/x/*/res; do
  case " ${res_dirs[*]} " in *" $dir "*) continue ;; esac
  [ -d "$dir" ] && [ -n "$(ls -A "$dir")" ] && res_dirs+=(-S "$dir")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$aar/gen"; mkdir -p "$aar/gen"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
  -I "$framework" -J "$aar/gen" -F "$aar/res.ap_" --extra-packages "$extra"

cat > "$aar/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$aar/res.ap_
android_custom_package=com.fasttrackscript.fasttrackscript
EOF
